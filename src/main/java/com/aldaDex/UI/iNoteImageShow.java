/*
 * Shows the image files of the storage directory as a list, each row holding the file name, its
 * first stored tag and its modification date, and lets the user pick one to return. The directory
 * listing is kept in fields, and each row's tag comes from the tag database through getkey. A tag
 * search asks getNamesByTag for the names carrying that tag, keeps only files whose whole name is
 * one of those names plus an image extension, and records the shown names in pathString. A click
 * then returns the chosen file's full path to the calling activity.
 */
package com.aldaDex.UI;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.aldaDex.R;
import com.aldaDex.util.PaintList;
import com.aldaDex.util.Sys;
import com.aldaDex.util.listAdapter;
import com.aldaDex.util.saveAllShowDialog;
import com.aldaDex.util.sdBitmapData;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class iNoteImageShow extends Activity implements AdapterView.OnItemClickListener{
	/*定义变量*/
	public boolean is_SD =false;
	/**
	 * True while the list shows tag search results, so a click must index pathString rather than
	 * the full listing.
	 */
	boolean isSearch=false;
	
	/**
	 * Directory path; file paths are built by plain concatenation, so it is expected to end with a
	 * separator.
	 */
	String string;
	String[] filenames;
	String[] filenamess;
	/**
	 * Names of search hits, in the same order as the search rows, so a row position indexes its
	 * file.
	 */
	String[] pathString;
	/*定义函数*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshow);
		
		final TextView length=(TextView) findViewById(R.id.tv_inte_length);
		final ListView listView=(ListView) findViewById(R.id.listView);
		final EditText search=(EditText) findViewById(R.id.ed_search);
		ImageButton search_icon=(ImageButton) findViewById(R.id.search_icon);
		//默认
		try {
			isSearch = false;
			is_SD = true;
			string = Sys.sdcardPath;
			filenames = new File(string).list();		
			listView.setAdapter(new listAdapter(this, imageinfo()));
			length.setText("iNote(" + filenames.length + ")");
		} catch (Exception e) {
			saveAllShowDialog.mainDialog(this, R.string.no_sd_storage).show();
		}
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search.setText("");
			}
		});
		
		search_icon.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				String searchString=search.getText().toString();	//获取用户输入字符串
				if (!searchString.equals("")) {
					List<String> searchName=getNamesByTag(searchString);			//通过标签搜索
					if(searchName!=null){
						if (string != null && filenames != null) {
							List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
							Map<String, Object> map = new HashMap<String, Object>();
							// Every tagged name can match at most every file, so this product
							// bounds the number of hits.
							pathString=new String[searchName.size() * filenames.length];
							int count=0;
							// Outer loop over tagged names makes rows group by tag, and count
							// keeps pathString aligned with those rows.
							for (int i = 0; i < searchName.size(); i++) {	
								for(int j=0;j<filenames.length;j++)
								{
									File f = new File(string + filenames[j]);
									// The tagged name is matched literally and must be followed by
									// an image extension to match the whole file name.
									if (f.getName().matches(Pattern.quote(searchName.get(i))+"\\.(jpg|png|bmp|gif)$")) {
										map.put("name", f.getName());
										map.put("keyword", getkey(searchName.get(i)).get(0));
										Date d = new Date(f.lastModified());
										SimpleDateFormat sdf = new SimpleDateFormat(
												"yyyy-MM-dd");
										map.put("time", sdf.format(d));
										listems.add(map);
										// A fresh map per row keeps later rows from overwriting
										// rows already added.
										map = new HashMap<String, Object>();
										pathString[count]=f.getName();
										count++;
									}
								}
							}
							isSearch=true;
							listView.setAdapter(new listAdapter(iNoteImageShow.this, listems));
							length.setText("iNote(" + count + ")");
						}

					}
				} else {
					// An empty search leaves search mode and reloads the full listing. As in onCreate, a
					// missing directory shows the no-storage dialog.
					isSearch = false;
					is_SD = true;
					string = Sys.sdcardPath;
					filenames = new File(string).list();
					if (filenames == null) {
						saveAllShowDialog.mainDialog(iNoteImageShow.this, R.string.no_sd_storage).show();
						return;
					}
					listView.setAdapter(new listAdapter(iNoteImageShow.this, imageinfo()));
					length.setText("iNote(" + filenames.length + ")");
				}
			}
		});
		listView.setOnItemClickListener(this);
	}
	//按照文件名查询图片
	public List<Map<String,Object>> selectImageinfo(String search) {
		// Filters by plain substring of the file name; filenamess collects the hits packed from
		// index zero.
		List<Map<String, Object>> listems=new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		if (filenames.length != 0) {
			int number=0;
			filenamess=new String[filenames.length];
			for (int i = 0; i < filenames.length; i++) {
				if(filenames[i].contains(search)){
					filenamess[number]=filenames[i];
					number++;
					System.out.println(filenames[i]);
					File f = new File(string + filenames[i]);
					map.put("name", f.getName());
					// Removing .jpg gives the name the tag database is keyed by; other extensions
					// stay in the looked-up name.
					String filename=f.getName().replace(".jpg", "");
					List<String> keyword=getkey(filename);
					// Files with no stored tag get a row without a keyword entry.
					if(keyword.size()>0){
						map.put("keyword", keyword.get(0));
					}
					Date d= new Date(f.lastModified());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					map.put("time", sdf.format(d));
					listems.add(map);
					map = new HashMap<String, Object>();
				}
			}
		}
		return listems;
	}	
	//获取图片名称，标签，修改时间
	public List<Map<String,Object>> imageinfo(){
		List<Map<String, Object>> listems=new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		// Builds one row per directory entry, in the order the listing returned them.
		if(filenames.length!=0){
			for (int i = 0; i < filenames.length; i++) {
				File f = new File(string + filenames[i]);
				map.put("name", f.getName());
				String filename=f.getName().replace(".jpg", "");
				List<String> keyword=getkey(filename);
				if(keyword.size()>0){
					map.put("keyword", keyword.get(0));
				}
				Date d= new Date(f.lastModified());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				map.put("time", sdf.format(d));
				listems.add(map);
				map = new HashMap<String, Object>();		
			}
		}
		return listems;
	}
	public List<String> getNamesByTag(String tag) {
		List<String> maps = new ArrayList<String>();
		if (is_SD) {
			sdBitmapData data = new sdBitmapData();
			data.openReadable(this);
			Cursor cursor = data.getByTag(tag);
			// Column 0 of the tag query holds the image name; an empty result yields an empty
			// list.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String getName = cursor.getString(0);
				maps.add(getName);
				cursor.moveToNext();
			}
			// The cursor is closed before its database, and both are closed before returning.
			cursor.close();
			data.close();
		}
		return maps;
	}
	public List<String> getkey(String name)
	{
		List<String> maps = new ArrayList<String>();
		if (is_SD) {
			sdBitmapData data = new sdBitmapData();
			data.openReadable(this);
			Cursor cursor = data.getTagByName(name);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Column 1 of the name query holds the tag; only the first is shown in a row.
				String gettag = cursor.getString(1);
				maps.add(gettag);
				cursor.moveToNext();
			}
			cursor.close();
			data.close();
		}
		return maps;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press closes the picker without setting a result.
		finish();
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle data = new Bundle();
		if(isSearch){
			// Swapping in pathString makes position index the search rows; it stays swapped since
			// the activity finishes next.
			filenames=pathString;
			isSearch=false;
			
		}
		data.putString("imagePath", string + filenames[position]);
		// Result code 1 with the imagePath extra carries the full path back to the caller.
		setResult(1, getIntent().putExtras(data));
		// The image position in PaintList is reset to the origin before the caller draws the
		// picked image.
		PaintList.imageX=0;
		PaintList.imageY=0;
		finish();
	}
}
