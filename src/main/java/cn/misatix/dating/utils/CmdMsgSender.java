/*
 * Sends one-way CMD messages through the Hyphenate EMClient chat manager. Each public method only
 * picks an action name and passes it to send, which builds the message for the given chat user id.
 * The two counters from the swipe result go along as int attributes.
 */
package cn.misatix.dating.utils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

/**
 * Tells the other user of a like, a match or a super like through a chat command message; the
 * counter changes of the swipe result travel with it.
 */
public class CmdMsgSender {

    private static final CmdMsgSender INSTANCE = new CmdMsgSender();

    private CmdMsgSender() {
    }

    public static CmdMsgSender getInstance() {
        return INSTANCE;
    }

    public void sendLikeCmdMsg(String hxUserId, int isAddNum, int isAddNumPoint) {
        send("like", hxUserId, isAddNum, isAddNumPoint);
    }

    public void sendMatchedCMDMsg(String hxUserId, int isAddNum, int isAddNumPoint) {
        send("matched", hxUserId, isAddNum, isAddNumPoint);
    }

    public void sendSuperLikeCmdMsg(String hxUserId, int isAddNum, int isAddNumPoint) {
        send("superLike", hxUserId, isAddNum, isAddNumPoint);
    }

    public void sendSuperLikeAlreadyMatchedCMDMsg(String hxUserId, int isAddNum, int isAddNumPoint) {
        send("superLikeAlreadyMatched", hxUserId, isAddNum, isAddNumPoint);
    }

    /**
     * The receiver tells the four events apart only by the command body's action string. isAddNum
     * and isAddNumPoint travel as attributes under those exact names, and no send callback is set
     * here.
     */
    private void send(String action, String hxUserId, int isAddNum, int isAddNumPoint) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.addBody(new EMCmdMessageBody(action));
        message.setTo(hxUserId);
        message.setAttribute("isAddNum", isAddNum);
        message.setAttribute("isAddNumPoint", isAddNumPoint);
        EMClient.getInstance().chatManager().sendMessage(message);
    }
}
