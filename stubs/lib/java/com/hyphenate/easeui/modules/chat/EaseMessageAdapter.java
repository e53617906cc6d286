// Stand-in for the chat UI kit com.hyphenate.easeui in the customised form this app uses (no registry serves it): only what this app calls.
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.utils.EaseDateUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The rows of a conversation: sent ones on the right, received ones on the left, each with the
 * sender's avatar, its text or picture, and for a sent one its status (sending, or failed with a
 * resend button). A row shows the time when it is the first or comes over five minutes after the
 * one before. An empty conversation shows one empty row that takes the clicks on the empty list.
 */
public class EaseMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The action of the app's big image viewer, which gets "uri" (the picture here, may be null),
     * "messageId" and "HX_MSG_ID" (the message's id).
     */
    public static final String ACTION_SHOW_BIG_IMAGE = "com.hyphenate.easeui.action.SHOW_BIG_IMAGE";

    private static final long TIME_GAP = 5 * 60 * 1000;
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_SEND = 1;
    private static final int TYPE_RECEIVE = 2;

    /**
     * A click on the empty list.
     */
    public interface OnEmptyViewClickListener {
        void onEmptyViewClick();
    }

    private final List<EMMessage> data = new ArrayList<>();
    private MessageListItemClickListener itemClickListener;
    private OnEmptyViewClickListener emptyViewClickListener;

    void setData(List<EMMessage> messages) {
        data.clear();
        data.addAll(messages);
        notifyDataSetChanged();
    }

    public List<EMMessage> getData() {
        return data;
    }

    void setItemClickListener(MessageListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    MessageListItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setOnEmptyViewClickListener(OnEmptyViewClickListener listener) {
        this.emptyViewClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.isEmpty() ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (data.isEmpty()) {
            return TYPE_EMPTY;
        }
        return data.get(position).direct() == EMMessage.Direct.SEND ? TYPE_SEND : TYPE_RECEIVE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_EMPTY) {
            view = new View(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(v -> {
                if (emptyViewClickListener != null) {
                    emptyViewClickListener.onEmptyViewClick();
                }
            });
        } else {
            int layout = viewType == TYPE_SEND ? R.layout.ease_row_sent_message : R.layout.ease_row_received_message;
            view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (data.isEmpty()) {
            return;
        }
        EMMessage message = data.get(position);
        View row = holder.itemView;
        Context context = row.getContext();

        TextView timestamp = row.findViewById(R.id.timestamp);
        boolean showTime = position == 0 || message.getMsgTime() - data.get(position - 1).getMsgTime() > TIME_GAP;
        timestamp.setVisibility(showTime ? View.VISIBLE : View.GONE);
        timestamp.setText(EaseDateUtils.getTimestampString(context, new Date(message.getMsgTime())));

        row.findViewById(R.id.iv_userhead).setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onUserAvatarClick(message.getFrom());
            }
        });

        TextView content = row.findViewById(R.id.tv_chatcontent);
        ImageView image = row.findViewById(R.id.image);
        if (message.getBody() instanceof EMImageMessageBody) {
            EMImageMessageBody body = (EMImageMessageBody) message.getBody();
            content.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            Glide.with(context).load(body.getLocalUri() != null ? body.getLocalUri() : body.getRemoteUrl())
                    .error(R.drawable.ease_default_image).into(image);
        } else {
            image.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            content.setText(message.getBody() instanceof EMTextMessageBody
                    ? EaseSmileUtils.getSmiledText(context, ((EMTextMessageBody) message.getBody()).getMessage()) : "");
        }

        View bubble = row.findViewById(R.id.bubble);
        bubble.setOnClickListener(v -> {
            boolean handled = itemClickListener != null && itemClickListener.onBubbleClick(message);
            if (!handled && message.getBody() instanceof EMImageMessageBody) {
                showBigImage(context, message);
            }
        });
        bubble.setOnLongClickListener(v -> itemClickListener != null && itemClickListener.onBubbleLongClick(v, message));

        if (message.direct() == EMMessage.Direct.SEND) {
            EMMessage.Status status = message.status();
            row.findViewById(R.id.progress_bar).setVisibility(status == EMMessage.Status.CREATE || status == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.GONE);
            View failed = row.findViewById(R.id.msg_status);
            failed.setVisibility(status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
            failed.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onResendClick(message);
                }
            });
        }
    }

    private static void showBigImage(Context context, EMMessage message) {
        Uri uri = ((EMImageMessageBody) message.getBody()).getLocalUri();
        Intent intent = new Intent(ACTION_SHOW_BIG_IMAGE).setPackage(context.getPackageName());
        intent.putExtra("uri", uri);
        intent.putExtra("messageId", message.getMsgId());
        intent.putExtra("HX_MSG_ID", message.getMsgId());
        context.startActivity(intent);
    }
}
