/*
 * Serializable chat message. It holds a uuid, a command, content text, a creation Date, the sender
 * and a state. It is addressed through toType, toId, toUser and toChatGroup, and has optional
 * payloads: an attachment, a red envelope, an expression item and a Duel named competition.
 * Nothing links toType to whichever of toUser or toChatGroup is filled, so callers must keep them
 * consistent. Every declared field type implements Serializable.
 */
package com.valdavio.littleant.modle;

import java.io.Serializable;
import java.util.Date;

public class Message implements Serializable {

    /**
     * Nothing here generates the id, so a new Message has a null uuid until one is set.
     */
    private String uuid;
    private String command;
    private String content;
    private Date createTime;
    private Users fromUser;
    /**
     * state and toType are ints that default to 0; this class defines no named values for them.
     */
    private int state;
    private int toType;
    /**
     * The raw target id is kept beside toUser and toChatGroup; the three are set separately and
     * can disagree.
     */
    private long toId;
    private Users toUser;
    private ChatGroup toChatGroup;
    /**
     * Payload fields start null, and a message can carry any combination of them, since no setter
     * clears the others.
     */
    private MessageAttachMent attachment;
    private RedEnvelopes redEnvelopes;
    private ExpressionItem expressionItem;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Users getFromUser() {
        return fromUser;
    }

    public void setFromUser(Users fromUser) {
        this.fromUser = fromUser;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getToType() {
        return toType;
    }

    public void setToType(int toType) {
        this.toType = toType;
    }

    public long getToId() {
        return toId;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    public Users getToUser() {
        return toUser;
    }

    public void setToUser(Users toUser) {
        this.toUser = toUser;
    }

    public ChatGroup getToChatGroup() {
        return toChatGroup;
    }

    public void setToChatGroup(ChatGroup toChatGroup) {
        this.toChatGroup = toChatGroup;
    }

    public MessageAttachMent getAttachment() {
        return attachment;
    }

    public void setAttachment(MessageAttachMent attachment) {
        this.attachment = attachment;
    }

    public RedEnvelopes getRedEnvelopes() {
        return redEnvelopes;
    }

    public void setRedEnvelopes(RedEnvelopes redEnvelopes) {
        this.redEnvelopes = redEnvelopes;
    }

    public ExpressionItem getExpressionItem() {
        return expressionItem;
    }

    public void setExpressionItem(ExpressionItem expressionItem) {
        this.expressionItem = expressionItem;
    }

    /**
     * Declared after the other accessors but serialized like every other non-transient field.
     */
    private Duel competition;

    public Duel getCompetition() {
        return competition;
    }

    public void setCompetition(Duel competition) {
        this.competition = competition;
    }
}
