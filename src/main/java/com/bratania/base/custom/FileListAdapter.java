/*
 * Renders a directory listing as rows of an icon and a label, built from two parallel lists, names
 * and paths. The lists must be the same length and index-aligned, because getCount uses names
 * while getView reads both at the same position. A name equal to one of the markers "gorootis",
 * "goroot", "gorootSD", "gorootUSB" or "goparent" becomes a localized navigation label with a back
 * icon. Any other row shows the last segment of its path, with a folder or document icon chosen by
 * asking the file system. The four bitmaps are decoded once in the constructor and shared by every
 * row.
 */
package com.bratania.base.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratania.cube.v4.R;

import java.io.File;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> names;
	private List<String> paths;
	private Bitmap backRootIcon;
	private Bitmap backParentIcon;
	private Bitmap folderIcon;
	private Bitmap fileIcon;

	public FileListAdapter(Context context, List<String> names, List<String> paths) {
		this.inflater = LayoutInflater.from(context);
		this.names = names;
		this.paths = paths;
		backRootIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.backroot);
		backParentIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.backparent);
		folderIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder);
		fileIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.doc);
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw name entry, so a navigation row yields its marker token, not the label
		// shown on screen.
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		File f;
		// A recycled row already carries its ViewHolder in the tag, so the two child lookups run
		// only when a row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.file_row_new, null);
			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		f = new File(paths.get(position).toString());
		if (names.get(position).toString().equals("gorootis")) {
			holder.label.setText(R.string.string_return_isroot_directory);
			holder.icon.setImageBitmap(backRootIcon);
		} else if (names.get(position).toString().equals("goroot")) {
			holder.label.setText(R.string.string_return_root_directory);
			holder.icon.setImageBitmap(backRootIcon);
		} else if (names.get(position).toString().equals("gorootSD")) {
			holder.label.setText(R.string.string_return_root_sd_directory);
			holder.icon.setImageBitmap(backRootIcon);
		} else if (names.get(position).toString().equals("gorootUSB")) {
			holder.label.setText(R.string.string_return_root_usb_directory);
			holder.icon.setImageBitmap(backRootIcon);
		} else if (names.get(position).toString().equals("goparent")) {
			holder.label.setText(R.string.string_return_up_directory);
			holder.icon.setImageBitmap(backParentIcon);
		} else {
			// Ordinary rows ignore the name entry and label themselves from the File, so the text
			// is the last path segment even if the name list holds something else.
			holder.label.setText(f.getName());
			if (f.isDirectory())
				holder.icon.setImageBitmap(folderIcon);
			else
				holder.icon.setImageBitmap(fileIcon);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView label;
		ImageView icon;
	}
}
