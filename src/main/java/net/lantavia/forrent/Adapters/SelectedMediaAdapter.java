/*
 * Shows the media a user has picked as thumbnails after a leading add tile, and reports taps on
 * that tile and on each thumbnail's close button to two listeners. The constructor builds its own
 * list with an empty MediaPath at index 0 for the add tile, so each real item sits one position
 * later than in the caller's list. Image thumbnails are decoded on the UI thread after layout and
 * scaled from the file to the view's size. Video thumbnails come from ThumbnailUtils.
 */
package net.lantavia.forrent.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import net.lantavia.forrent.Model.MediaPath;
import net.lantavia.forrent.R;

public class SelectedMediaAdapter extends RecyclerView.Adapter<SelectedMediaAdapter.MediaItemViewHolder> {

    public interface MediaItemClickListener {
        void onMediaItemClicked();
    }

    public interface ClosePressedListener {
        void onClosePressed(int position);
    }

    /**
     * The adapter owns this list: the caller's entries are added after the placeholder, so later
     * changes to the caller's list are not seen here.
     */
    ArrayList<MediaPath> filePaths = new ArrayList<>();
    MediaItemClickListener listener;
    ClosePressedListener closePressedListener;

    public SelectedMediaAdapter(ArrayList<MediaPath> filePaths, MediaItemClickListener listener, ClosePressedListener closePressedListener) {
        MediaPath mediaPath = new MediaPath();
        this.filePaths.add(mediaPath);
        this.filePaths.addAll(filePaths);
        this.listener = listener;
        this.closePressedListener = closePressedListener;
    }

    Context context;

    @Override
    public MediaItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.media_item, parent, false);
        MediaItemViewHolder viewHolder = new MediaItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MediaItemViewHolder holder, final int position) {
        holder.bind(position);
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return filePaths.size();
    }

    class MediaItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        ImageView closeImageView;
        View addView;

        public MediaItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView = itemView.findViewById(R.id.media_image_view);
            closeImageView = itemView.findViewById(R.id.close_image_view);
            addView = itemView.findViewById(R.id.addView);
        }

        void bind(final int pos) {
            if (pos == 0) {
                // Loading add_photo and then hiding imageView leaves only addView visible on the
                // add tile. Both branches set all three visibilities because one holder can be
                // recycled between the add tile and a thumbnail.
                Picasso.with(context).load(R.drawable.add_photo).into(imageView);
                imageView.setVisibility(View.GONE);
                closeImageView.setVisibility(View.GONE);
                addView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                closeImageView.setVisibility(View.VISIBLE);
                addView.setVisibility(View.GONE);
                // Deferred with post so the decode runs after the view is laid out and its width
                // and height are known, because getBitMap divides by them.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = getBitMap(filePaths.get(pos), imageView);
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
                closeImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pos counts the add tile, so the caller's item is at pos - 1.
                        closePressedListener.onClosePressed(pos);
                    }
                });
            }
        }

        private Bitmap getBitMap(MediaPath mediaPath, ImageView imageView) {

            int targetW = imageView.getWidth();
            int targetH = imageView.getHeight();

            File file = new File(mediaPath.getPath());

            if (mediaPath.isImagePath()) {

                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // The first pass only reads the dimensions into outWidth and outHeight, without
                // allocating pixels.
                bmOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
                int photoW = bmOptions.outWidth;
                int photoH = bmOptions.outHeight;

                // Takes the integer ratio of photo to view and keeps the smaller one, so the
                // decoded image still covers the view. A 4000x3000 photo in a 400x200 view gives
                // min(10, 15) = 10, which the decoder rounds down to a power of two, 8, giving
                // 500x375.
                int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
                bmOptions.inJustDecodeBounds = false;
                bmOptions.inSampleSize = scaleFactor;
                bmOptions.inPurgeable = true;

                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);

                return bitmap;
            } else {
                // Videos skip the scaling and use the platform's MINI_KIND thumbnail. That
                // thumbnail can be null, and bind then leaves the view's image unchanged.
                return ThumbnailUtils.createVideoThumbnail(mediaPath.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
            }
        }

        @Override
        public void onClick(View v) {
            // Only the add tile reacts to a tap on the row; thumbnails react only through their
            // close button.
            if (getAdapterPosition() == 0) {
                listener.onMediaItemClicked();
            }
        }
    }

}
