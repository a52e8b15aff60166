/*
 * Shows a list of image file paths, each row with the path as text and a thumbnail loaded from
 * that file by Glide. The adapter keeps the caller's list by reference, so edits to that list
 * appear after the caller notifies the adapter. Row taps go to an optional OnItemClick listener
 * along with the row position.
 */
package com.pelteria.util.takePhoto.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelteria.R;
import com.pelteria.util.Logger;

import java.io.File;
import java.util.List;

public class SelectedPhotoAdapter extends RecyclerView.Adapter {

	private Context context;
	private List<String> photoPathList;

	public SelectedPhotoAdapter(Context context, List<String> photoPathList) {
		this.context = context;
		this.photoPathList = photoPathList;
	}

	/**
	 * Indexes the list directly, with no bounds check.
	 */
	public String getItem(int position) {
		return photoPathList.get(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View v = LayoutInflater.from(context).inflate(R.layout.selectedphoto_item, parent, false);
		return new PhotoItemViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		PhotoItemViewHolder viewHolder = (PhotoItemViewHolder) holder;
		// Writes a debug log line each time a row is bound.
		Logger.d("photoPathList", "====" + photoPathList.get(position));
		viewHolder.selectedphoto_item_path.setText(photoPathList.get(position));
		Glide.with(context)
				.load(new File(getItem(position)))
				.placeholder(R.mipmap.default_error)
				.error(R.mipmap.default_error)
				.centerCrop()
				.crossFade()
				.into(viewHolder.selectedphoto_item_img);

		// The listener is attached during bind, so a listener set later applies only to rows bound
		// afterwards.
		if (onItemClick != null) {
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick.OnItemClick(v, position);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// A null list shows no rows, and no rows means getItem is never called for binding.
		return photoPathList == null ? 0 : photoPathList.size();
	}

	//图片item点击
	public void setOnItemClick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	private OnItemClick onItemClick;

	public interface OnItemClick {
		void OnItemClick(View v, int position);
	}

	class PhotoItemViewHolder extends RecyclerView.ViewHolder {

		ImageView selectedphoto_item_img;
		TextView selectedphoto_item_path;

		public PhotoItemViewHolder(View itemView) {
			super(itemView);
			selectedphoto_item_img = (ImageView) itemView.findViewById(R.id.selectedphoto_item_img);
			selectedphoto_item_path = (TextView) itemView.findViewById(R.id.selectedphoto_item_path);
		}
	}
}
