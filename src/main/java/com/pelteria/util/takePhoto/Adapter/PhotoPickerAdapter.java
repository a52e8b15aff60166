/*
 * Backs a grid of local images for a photo picker, optionally with a camera tile at position 0
 * that shifts every image one position later. getItemCount, getItemViewType and getItem all apply
 * this same offset, so they must stay consistent with one another. The adapter tracks which
 * Image_M objects are selected and draws each cell as a square of mItemSize. Taps go to an
 * OnItemClick listener with the raw adapter position, so the listener must map that position
 * through getItem.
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
import com.pelteria.util.takePhoto.Model.Image_M;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerAdapter extends RecyclerView.Adapter{

	private static final int TYPE_CAMERA = 0;
	private static final int TYPE_NORMAL = 1;
	private boolean showCamera = true;
	/**
	 * Changing this through showSelectIndicator does not refresh the list, so it only shows on the
	 * next bind.
	 */
	private boolean showSelectIndicator = true;

	private List<Image_M> mImages = new ArrayList<>();
	/**
	 * Holds the same instances that are in mImages; contains and remove rely on Image_M's equals.
	 */
	private List<Image_M> mSelectedImages = new ArrayList<>();

	private int mItemSize;
	private RecyclerView.LayoutParams mItemLayoutParams;

	private Context context;

	public PhotoPickerAdapter(Context context, boolean showCamera, int itemSize) {
		this.context = context;
		this.showCamera = showCamera;
		this.mItemSize = itemSize;
		// The cell is square: its width and height are both itemSize.
		this.mItemLayoutParams = new RecyclerView.LayoutParams(mItemSize, mItemSize);
	}

	public void showSelectIndicator(boolean b) {
		showSelectIndicator = b;
	}

	public void setShowCamera(boolean b) {
		// Returns early when the value is unchanged, which avoids a full redraw.
		if (showCamera == b) return;

		showCamera = b;
		notifyDataSetChanged();
	}

	public void setItemSize(int columnWidth) {
		if (mItemSize == columnWidth) {
			return;
		}
		mItemSize = columnWidth;
		mItemLayoutParams = new RecyclerView.LayoutParams(mItemSize, mItemSize);
		notifyDataSetChanged();
	}


	/**
	 * With the camera tile shown, position 0 returns null and position 3 returns mImages index 2;
	 * without the tile, the position is used directly as the index.
	 */
	public Image_M getItem(int position) {
		if (showCamera) {
			if (position == 0) {
				return null;
			}
			return mImages.get(position - 1);
		} else {
			return mImages.get(position);
		}
	}

	public boolean isShowCamera() {
		return showCamera;
	}

	/**
	 * Toggles the image: a second call removes it again. This method sets no limit on how many
	 * images can be selected.
	 */
	public void select(Image_M image) {
		if (mSelectedImages.contains(image)) {
			mSelectedImages.remove(image);
		} else {
			mSelectedImages.add(image);
		}
		notifyDataSetChanged();
	}

	/**
	 * Call this after setData, because setData clears the selection. Paths with no matching image
	 * in mImages are dropped.
	 */
	public void setDefaultSelected(ArrayList<String> resultList) {
		mSelectedImages.clear();

		for (String path : resultList) {
			Image_M image = getImageByPath(path);
			if (image != null) {
				mSelectedImages.add(image);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the first image whose path matches, ignoring letter case, or null if none matches.
	 */
	private Image_M getImageByPath(String path) {
		if (mImages != null && mImages.size() > 0) {
			for (Image_M image : mImages) {
				if (image.path.equalsIgnoreCase(path)) {
					return image;
				}
			}
		}
		return null;
	}

	/**
	 * A non-empty list is kept by reference, so later edits to the caller's list change the
	 * adapter's data. Null or empty input clears the current list in place.
	 */
	public void setData(List<Image_M> images) {
		mSelectedImages.clear();

		if (images != null && images.size() > 0) {
			mImages = images;
		} else {
			mImages.clear();
		}
		notifyDataSetChanged();
	}
	@Override
	public int getItemViewType(int position) {
		return (showCamera && position == 0) ? TYPE_CAMERA : TYPE_NORMAL;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		// TYPE_CAMERA only occurs when showCamera is true, so the outer check only guards the
		// camera branch.
		if (showCamera) {
			if (viewType == TYPE_CAMERA) {
				View v_camera = LayoutInflater.from(context).inflate(R.layout.photopicker_camera, parent, false);
				holder = new PhotoCameraViewHolder(v_camera);
			} else {
				View v_item = LayoutInflater.from(context).inflate(R.layout.photopicker_item, parent, false);
				holder = new PhotoPickerViewHoler(v_item);
			}
		} else {
			View v_item = LayoutInflater.from(context).inflate(R.layout.photopicker_item, parent, false);
			holder = new PhotoPickerViewHoler(v_item);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final int type = getItemViewType(position);
		if (type == TYPE_CAMERA) {
			PhotoCameraViewHolder viewHolder = (PhotoCameraViewHolder) holder;
			// The listener is attached at bind time, so a listener set later only takes effect
			// after the cell is bound again.
			if (onItemClick != null) {
				viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is captured when the cell is bound; with the camera tile shown,
						// this is position 0.
						onItemClick.OnItemClick(v, position);
					}
				});
			}
		} else if(type == TYPE_NORMAL){
			Image_M data_image = getItem(position);
			// Guard only; getItem returns null just for the camera slot, which is handled above.
			if (data_image == null) {
				return;
			}
			PhotoPickerViewHoler viewHolder = (PhotoPickerViewHoler) holder;
			if (showSelectIndicator) {
				viewHolder.indicator.setVisibility(View.VISIBLE);
				// A selected image shows the checked icon and the mask; an unselected one shows
				// the empty icon and hides the mask.
				if (mSelectedImages.contains(data_image)) {
					viewHolder.indicator.setImageResource(R.mipmap.btn_selected);
					viewHolder.mask.setVisibility(View.VISIBLE);
				} else {
					viewHolder.indicator.setImageResource(R.mipmap.btn_unselected);
					viewHolder.mask.setVisibility(View.GONE);
				}
			} else {
				viewHolder.indicator.setVisibility(View.GONE);
			}
			if (onItemClick != null) {
				viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onItemClick.OnItemClick(v, position);
					}
				});
			}
			File imageFile = new File(data_image.path);
			// When the size is zero or less, no image load starts, so a recycled cell keeps
			// whatever picture it showed before.
			if (mItemSize > 0) {
				Glide.with(context)
						.load(imageFile)
						.placeholder(R.mipmap.default_error)
						.error(R.mipmap.default_error)
						.override(mItemSize, mItemSize)
						.centerCrop()
						.into(viewHolder.image);
			}
		}
		RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
		// Only the height is checked; for example, with mItemSize 200, inflated params whose
		// height is not 200 are replaced by a square 200x200 copy.
		if (lp.height != mItemSize) {
			// A copy per view: RecyclerView keeps each view's holder in its params.
			holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(mItemLayoutParams));
		}
	}

	@Override
	public int getItemCount() {
		// The camera tile adds one cell, so 10 images give 11 cells.
		return showCamera ? mImages.size() + 1 : mImages.size();
	}

	//图片item点击
	public void setOnItemClick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	private OnItemClick onItemClick;

	public interface OnItemClick {
		void OnItemClick(View v, int position);
	}

	class PhotoPickerViewHoler extends RecyclerView.ViewHolder {
		ImageView image;
		ImageView indicator;
		View mask;

		public PhotoPickerViewHoler(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.photopicker_item_image);
			indicator = (ImageView) itemView.findViewById(R.id.photopicker_item_checkmark);
			mask = itemView.findViewById(R.id.photopicker_item_mask);
		}
	}

	class PhotoCameraViewHolder extends RecyclerView.ViewHolder {

		TextView photopicker_camera_takephoto;

		public PhotoCameraViewHolder(View itemView) {
			super(itemView);
			photopicker_camera_takephoto = (TextView) itemView.findViewById(R.id.photopicker_camera_takephoto);
		}
	}
}
