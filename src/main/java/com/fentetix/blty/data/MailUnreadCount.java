/*
 * Holds three unread-mail counts as plain ints with getters and setters; each starts at 0, and
 * allCount is neither derived from the other two nor range-checked.
 */
package com.fentetix.blty.data;

public class MailUnreadCount {
    private int inboxCount; // 收件箱新邮件个数
    private int systemCount; // 公告箱新邮件个数
    private int allCount; // 全部信件新邮件个数

    public int getInboxCount() {
        return inboxCount;
    }

    public void setInboxCount(int inboxCount) {
        this.inboxCount = inboxCount;
    }

    public int getSystemCount() {
        return systemCount;
    }

    public void setSystemCount(int systemCount) {
        this.systemCount = systemCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }
}
