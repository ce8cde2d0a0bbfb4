/*
 * Binds notice records to rows of the police_toclaim layout. Each row has four text fields (title,
 * body, time, pcs) and one picture loaded through the adapter's AsyncBitmapLoader. getView
 * recycles rows through an Item tag. It wraps all data binding in a try block, so a row that fails
 * does not stop the list from drawing.
 */
package com.caldadex.projectadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldadex.project.util.AsyncBitmapLoader;
import com.example.caldadex.R;

import java.util.List;
import java.util.Map;

 public class NoticeAdapter extends BaseAdapter{

	    private List<Map<String,Object>>datalist;
	    private Context context;
	    private LayoutInflater inflater;
	    private AsyncBitmapLoader loader;
	    
	    
	    
	    /**
	     * size is called on the list directly, so a null list given to the constructor throws
	     * here.
	     */
	    @Override
		public int getCount() {
		
			return datalist.size();
		}

    public NoticeAdapter(List<Map<String,Object>>datalist,Context context){
        this.datalist=datalist;
        this.context=context;

        inflater = LayoutInflater.from(context);
		loader=new AsyncBitmapLoader();
    }




    @Override
    public Object getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the five child views of one notice row; imageview is the only one reset before the try
     * block in getView.
     */
    class Item{
    	ImageView imageview;
        TextView title;
        TextView body;
        TextView time;
         TextView	pcs;
    }
    
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item=null;
		// New rows inflate the layout and cache their views in the tag; recycled rows reuse that
		// cache.
		if(convertView==null){
			item=new Item();
			convertView=inflater.inflate(R.layout.police_toclaim_layout, null);
			item.title=(TextView) convertView.findViewById(R.id.ptext1);
			item.body=(TextView) convertView.findViewById(R.id.ptext2);
			item.time=(TextView) convertView.findViewById(R.id.ptext3);
			item.pcs=(TextView) convertView.findViewById(R.id.ptext4);
			item.imageview=(ImageView) convertView.findViewById(R.id.pimg1);
			convertView.setTag(item);
		}else{
			item=(Item) convertView.getTag();
		}
		
		// Any exception while binding, such as a missing key, is swallowed, so that row's texts keep
		// whatever a recycled view last showed; its picture is cleared first.
		item.imageview.setImageBitmap(null);
		try {
			Map<String, Object> map=datalist.get(position);
			item.title.setText(map.get("title").toString());
			item.body.setText(map.get("body").toString());
			item.time.setText(map.get("time").toString());
			item.pcs.setText(map.get("pcs").toString());
			// "notice_pic" is converted with toString before the loader is called, so a missing
			// picture key throws into the catch after all four texts are already set.
			loader.loadBitmap(item.imageview,map.get("notice_pic").toString(),new AsyncBitmapLoader.ImageCallBack() {
				
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			});
		} catch (Exception e) {
		}
		
		
		return convertView;
		
	}

}
