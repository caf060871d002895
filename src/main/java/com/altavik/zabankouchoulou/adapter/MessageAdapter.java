/*
 * Displays stored push messages from a Cursor, one inflated row per message. Each bind reads a
 * PushMessage and sets the title, the body, an optional image, the link button's text and
 * visibility, and the favourite icon. Images load through Glide, either from a URL or from a
 * drawable resource named by the message. The row's delete, share, favourite and link controls
 * move the adapter's shared cursor to the row's position and pass it to the listener.
 */
package com.altavik.zabankouchoulou.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.altavik.game.adaptor.BaseCursorRecyclerAdapter;
import com.altavik.game.enumeration.Font;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.FontUtils;
import com.altavik.game.util.UnitConverter;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.onesignal.PushMessage;

public class MessageAdapter extends BaseCursorRecyclerAdapter<MessageAdapter.MessagesVH> {

    /**
     * The layout resource inflated for every row. It must contain every id that MessagesVH looks
     * up; otherwise findViewById returns null and the constructor's setVisibility and
     * setOnClickListener calls throw.
     */
    private int mLayout;
    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    public MessageAdapter(Context context, Cursor cursor, View exampleEmptyView, int layout) {
        super(cursor, exampleEmptyView);
        mLayout = layout;
        mContext = context;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public MessagesVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(mLayout, parent, false);
        // Applies the font at 18 dp, converted to pixels, to every view in the inflated row.
        FontUtils.setViewGroupFont(mContext, Font.KOODAK, (int) UnitConverter.convertDpToPixel(mContext, 18), (ViewGroup) itemView);
        return new MessagesVH(itemView);
    }

    @Override
    public void onBindViewHolder(MessagesVH holder, Cursor cursor) {
        // The message is read from getCursor(), not from the cursor parameter.
        PushMessage pushMessage = new PushMessage(getCursor());
        final String imageUrl;

        if ( pushMessage.getDesTitleMsg() != null) {
            holder.txtTitle.setText(pushMessage.getDesTitleMsg());
        }
        if ( pushMessage.getDesBodyMsg() == null) {
            // The body is hidden when absent and shown again otherwise, because a recycled row may
            // have been hidden earlier.
            holder.txtContent.setVisibility(View.GONE);
        }
        else {
            holder.txtContent.setVisibility(View.VISIBLE);
            holder.txtContent.setText(pushMessage.getDesBodyMsg());
        }

        // The assignment inside the condition keeps the URL for the branch below. The image
        // container starts GONE in the holder and is only made visible here.
        if ((imageUrl = pushMessage.getDesBigPictureMsg()) != null) {
            holder.imageContainer.setVisibility(View.VISIBLE);

            int imageApproximatePadding = (int) UnitConverter.convertDpToPixel(mContext, 10.0F);
            holder.contentImage.setVisibility(View.VISIBLE);
            // The image is about screen width minus 10 dp wide and a quarter of the screen tall.
            // Example: on a 1080 x 1920 screen where 10 dp converts to 30 px, the size is 1050 x
            // 480.
            int imageWidth = DisplayScreenUtils.getScreenSize(mContext).x - imageApproximatePadding;
            int imageHeight = DisplayScreenUtils.getScreenSize(mContext).y / 4;

            // The "http" prefix matches https too; any other value is treated as the name of a
            // drawable resource.
            if (imageUrl.startsWith("http")) {
                downloadUsingUrl(mContext, imageUrl, holder.contentImage, imageWidth, imageHeight);
            }
            else  {
                downloadUsingId(mContext, imageUrl, holder.contentImage, imageWidth, imageHeight);
            }
        }

        // The button is first shown, then hidden only when both the type and the launch URL are
        // missing. The chain below sets its text: no type with a URL gives message_with_link;
        // Discount gives the purchase text whatever the URL; any other type with a URL gives the
        // new-game text; any other type without a URL hides the button.
        holder.linkButton.setVisibility(View.VISIBLE);
        if (pushMessage.getTypTypeMsg() == null && pushMessage.getDesLaunchUrlMsg() == null) {
            holder.linkButton.setVisibility(View.GONE);
        }

        if (pushMessage.getTypTypeMsg() == null) {
            if (pushMessage.getDesLaunchUrlMsg() != null) {
                String linkText = mContext.getString(R.string.message_with_link);
                holder.linkButton.setText(linkText);
            }
        }
        else if (pushMessage.getTypTypeMsg() == PushMessage.PushMessageType.Discount) {
            String purchaseText = mContext.getString(R.string.message_purchase);
            holder.linkButton.setText(purchaseText);
        }
        else if (pushMessage.getDesLaunchUrlMsg() != null) {
            String newGameText = mContext.getString(R.string.message_new_game_link);
            holder.linkButton.setText(newGameText);
        }
        else {
            holder.linkButton.setVisibility(View.GONE);
        }

        // The icon is set from the stored flag on every bind, which overrides the immediate change
        // made in the favourite click handler.
        if (pushMessage.isFlgFavorite()) {
            holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_message);
        }
        else {
            holder.favoriteIcon.setImageResource(R.drawable.ic_unfavorite);
        }

    }

    private void downloadUsingId(Context context, String imageId, ImageView imageView, int width, int height) {
        // The name is resolved to a drawable id by getImage, and Glide scales the result to the
        // requested size.
        Glide.with(context).load(getImage(imageId, context)).apply(new RequestOptions().override(width, height)).into(imageView);
    }

    private void downloadUsingUrl(Context context, String imageUrl, final ImageView imageView, int width, int height) {
        RequestOptions requestOptions = new RequestOptions();
        // DiskCacheStrategy.ALL caches both the downloaded original and the resized result.
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);

        requestOptions = requestOptions.priority(Priority.HIGH)
                .override(width, height)
                .fitCenter()
                .dontAnimate()
                .dontTransform();

        // On failure the ImageView is hidden. Returning false from both callbacks lets Glide carry
        // on with its normal handling of the target.
        Glide.with(context).load(imageUrl).apply(requestOptions).addListener(new RequestListener<Drawable> () {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imageView.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(imageView);

    }

    private int getImage(String imageName, Context context) {

        // getIdentifier returns 0 when the app package has no drawable with this name.
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so RecyclerView only reuses a holder for the
        // same position; onCreateViewHolder ignores the type.
        return position;
    }

    public interface OnItemClickListener {

        void onItemClick(RecyclerView.ViewHolder holder, Word item);
        /**
         * Each cursor callback receives the adapter's own cursor, already moved to the tapped row.
         */
        void onDeleteButtonClick(final MessagesVH holder, Cursor cursor);
        void onFavoriteMessageClick(final MessagesVH holder, Cursor cursor);
        void onLinkMessageClick(final MessagesVH holder, Cursor cursor);
        void onShareMessageClick(final MessagesVH holder, Cursor cursor);
    }

    public class MessagesVH extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnTouchListener {

        public ViewGroup lytBackground;
        public TextView txtContent;
        public TextView txtTitle;
        public ImageView contentImage;
        FrameLayout imageContainer;
        public ImageView deleteIcon;
        public ImageView shareIcon;
        public ImageView favoriteIcon;
        public Button linkButton;

        public MessagesVH(View itemView) {
            super(itemView);

            this.lytBackground = itemView.findViewById(R.id.grp_notification_list_container);
            this.txtTitle = itemView.findViewById(R.id.txt_title_txt);
            this.txtContent = itemView.findViewById(R.id.txt_content_txt);
            this.contentImage = itemView.findViewById(R.id.img_push_message_image);
            this.deleteIcon = itemView.findViewById(R.id.img_push_message_delete);
            this.shareIcon = itemView.findViewById(R.id.img_push_message_share);
            this.favoriteIcon = itemView.findViewById(R.id.img_push_message_favorite);
            this.linkButton = itemView.findViewById(R.id.btn_push_message_register);
            this.imageContainer = itemView.findViewById(R.id.frm_push_message_image_container);
            // The image area starts hidden; onBindViewHolder shows it only when the message has a
            // picture.
            imageContainer.setVisibility(View.GONE);

            itemView.setOnClickListener(this);

            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        int pos = getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // The shared cursor is moved to this row so the listener reads the tapped
                        // message's columns. This also changes the cursor position that other code
                        // sees.
                        mCursor.moveToPosition(pos);
                        mOnItemClickListener.onDeleteButtonClick(MessagesVH.this, mCursor);
                    }
                }
            });

            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        int pos = getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) {
                            return;
                        }
                        mCursor.moveToPosition(pos);
                        mOnItemClickListener.onShareMessageClick(MessagesVH.this, mCursor);
                    }
                }
            });

            favoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        int pos = getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) {
                            return;
                        }
                        mCursor.moveToPosition(pos);
                        // The icon switches to favourite before the listener runs; the next bind
                        // sets it again from the stored flag.
                        favoriteIcon.setImageResource(R.drawable.ic_favorite_message);
                        mOnItemClickListener.onFavoriteMessageClick(MessagesVH.this, mCursor);
                    }
                }
            });

            linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        int pos = getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) {
                            return;
                        }
                        mCursor.moveToPosition(pos);
                        mOnItemClickListener.onLinkMessageClick(MessagesVH.this, mCursor);
                    }
                }
            });


        }

        @Override
        public void onClick(View v) {
            if ( mOnItemClickListener != null) {
                int pos = getAdapterPosition();
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            event.getAction();
            return false;
        }
    }

}
