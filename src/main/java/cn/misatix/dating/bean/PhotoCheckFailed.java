package cn.misatix.dating.bean;

import java.util.List;

/**
 * Photos the server rejected in review (error -11), read from the error response body.
 */
public class PhotoCheckFailed {
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    public boolean haveData() {
        return rows != null && !rows.isEmpty();
    }

    public static class Rows {
        private String avatarUrl;

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }
}
