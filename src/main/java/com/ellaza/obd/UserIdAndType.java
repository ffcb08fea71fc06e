/*
 * Pairs a user ID with a flag telling whether the account is official; the constructor is private,
 * so other Java classes never build one, and UserCenter.getCurrentIdAndType returns it from its
 * native call.
 */
package com.ellaza.obd;

/**
 * 用户 ID 和类型
 */
public final class UserIdAndType {
    public String userId;

    /**
     * 是否为正式账号
     */
    public boolean official;

    private UserIdAndType(String userId, boolean official) {
        this.userId = userId;
        this.official = official;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("UserIdAndType [userId=");
        builder.append(this.userId);
        builder.append(", official=");
        builder.append(this.official);
        builder.append("]");
        return builder.toString();
    }
}
