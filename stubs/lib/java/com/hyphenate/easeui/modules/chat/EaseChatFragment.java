// Stand-in for the chat UI kit com.hyphenate.easeui in the customised form this app uses (no registry serves it): only what this app calls.
package com.hyphenate.easeui.modules.chat;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;

import java.io.File;

/**
 * A chat with one chat user (the argument {@link #EXTRA_CONVERSATION_ID}): the message list and
 * the input menu of an {@link EaseChatLayout}. Subclasses hear the extend menu's clicks, add
 * attributes to each message before it is sent, and hear each message that was sent.
 */
public class EaseChatFragment extends Fragment implements EaseChatLayout.OnChatLayoutListener {

    public static final String EXTRA_CONVERSATION_ID = "conversationId";

    protected EaseChatLayout chatLayout;
    protected String conversationId;
    protected Activity mContext;

    private Uri cameraUri;
    private final ActivityResultLauncher<Uri> cameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), taken -> {
        if (Boolean.TRUE.equals(taken)) {
            chatLayout.sendImageMessage(cameraUri);
        }
    });

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        conversationId = requireArguments().getString(EXTRA_CONVERSATION_ID);
        View view = inflater.inflate(R.layout.ease_fragment_chat, container, false);
        chatLayout = view.findViewById(R.id.layout_chat);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        chatLayout.init(conversationId, this);
    }

    /**
     * Opens the camera; the photo it takes (a file of the cache's photo folder, shared through the
     * app's FileProvider "PACKAGE.fileProvider") is sent.
     */
    protected void selectPicFromCamera() {
        File file = new File(requireContext().getCacheDir(), "photo/chat_" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        cameraUri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".fileProvider", file);
        cameraLauncher.launch(cameraUri);
    }

    @Override
    public void onChatExtendMenuItemClick(View view, int itemId) {
    }

    @Override
    public void addMsgAttrsBeforeSend(EMMessage message) {
    }

    @Override
    public void onMessageSendSuccess(EMMessage message) {
    }

    /**
     * A touch on the voice button. This kit records no voice messages, so it takes no touch.
     */
    public boolean onRecordTouch(View v, MotionEvent event) {
        return false;
    }
}
