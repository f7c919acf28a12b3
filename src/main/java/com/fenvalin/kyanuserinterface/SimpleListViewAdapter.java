/*
 * Builds list rows from a plain string array, with one inflated view per string, and styles each
 * row by its fixed position. Rows 0, 5, 10 and 16 become orange section headers with bold black
 * text, other rows alternate between dark shades, and rows 11, 15 and 18 are drawn as cyan
 * underlined links. These positions match the order of the array built in
 * TroubleShootNWUI.updateNetworkUIList, so reordering that array means changing these numbers too.
 */
package com.fenvalin.kyanuserinterface;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class SimpleListViewAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	String[] item;
	public SimpleListViewAdapter(Context context,String[] item) {
		this.context=context;
	    this.item=item;
	}

	@Override
	public int getCount() {
		
		return item.length;
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
	
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView=inflater.inflate(R.layout.simple_listview_item, parent,false);
		
		// section header rows are highlighted, other rows alternate
		if(position==0||position==5||position==10||position==16||position==19)itemView.setBackgroundColor(Color.parseColor("#FF9900"));
		else if(position%2==1)itemView.setBackgroundColor(Color.BLACK);
		else itemView.setBackgroundColor(Color.DKGRAY); 
		TextView txtdesription=(TextView) itemView.findViewById(R.id.nwinfo_txt);
		
		txtdesription.setText(item[position]);
		
		if(position==0||position==5||position==10||position==16||position==19){
			if(position==19){
			txtdesription.setSelected(true);
			txtdesription.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			txtdesription.setSingleLine(true);
			txtdesription.requestFocus();
			
			}
			txtdesription.setTextColor(Color.BLACK);
			txtdesription.setTextSize(18);
			txtdesription.setTypeface(null, Typeface.BOLD);
		}
		else{
			txtdesription.setTextSize(16);
		}
		
		// clickable rows are shown as links
		if(position==11||position==15||position==18){
			txtdesription.setTextColor(Color.CYAN);
			SpannableString content = new SpannableString(txtdesription.getText());
	        // The underline covers the whole text, from 0 to its length, and replaces the plain
	        // text set above while keeping the cyan colour.
	        content.setSpan(new UnderlineSpan(), 0, txtdesription.length(), 0);
	        txtdesription.setText(content);
		}	
		return itemView;
	}
}
