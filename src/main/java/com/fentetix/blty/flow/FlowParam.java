/*
 * Value object holding what is needed to lay out one waterfall item. It carries the user's id,
 * distance and nickname, the avatar address with its display size, the item width, a display type
 * and the item's top position in its column. All values are fixed by the constructor and read
 * through getters.
 */
package com.fentetix.blty.flow;

/**
 * 瀑布流单项的参数
 */
public class FlowParam {

	private String userId; // 用户ID

	private String distance; // 距离

	private String nickname; // 昵称

	private String avatarUrl; // 头像地址

	private int avatarWidth; // 头像显示宽度

	private int avatarHeight; // 头像显示高度

	private int flowWidth; // 单项宽度

	private int type; // 显示类型, FlowItem.TYPE_DISTANCE或TYPE_NICKNAME

	private int top; // 单项在列中的顶部位置

	/**
	 * Arguments are stored without checks, so a null string or a zero size passes straight through
	 * to whoever reads it.
	 */
	public FlowParam(String userId, String distance, String nickname, String avatarUrl, int avatarWidth, int avatarHeight,
			int flowWidth, int type, int top) {
		this.userId = userId;
		this.distance = distance;
		this.nickname = nickname;
		this.avatarUrl = avatarUrl;
		this.avatarWidth = avatarWidth;
		this.avatarHeight = avatarHeight;
		this.flowWidth = flowWidth;
		this.type = type;
		this.top = top;
	}

	public String getUserId() {
		return userId;
	}

	public String getDistance() {
		return distance;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public int getAvatarWidth() {
		return avatarWidth;
	}

	public int getAvatarHeight() {
		return avatarHeight;
	}

	public int getFlowWidth() {
		return flowWidth;
	}

	public int getType() {
		return type;
	}
}
