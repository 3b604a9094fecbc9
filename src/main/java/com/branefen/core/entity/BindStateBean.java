/*
 * Gson model for the account-binding reply; the five flags under data are matched to reply keys by
 * field name, so renaming a field breaks the mapping, and a flag missing from the reply reads as
 * 0, the same as not bound.
 */
package com.branefen.core.entity;

/**
 * Which accounts are bound to the login: 1 bound, 0 not.
 */
public class BindStateBean {
    private BindState data;

    public BindState getData() {
        return data;
    }

    public static class BindState {
        private int email_bind;
        private int fb_bind;
        private int gg_bind;
        private int tt_bind;
        private int vk_bind;

        public int getEmailBind() {
            return email_bind;
        }

        public int getFbBind() {
            return fb_bind;
        }

        public int getGgBind() {
            return gg_bind;
        }

        public int getTtBind() {
            return tt_bind;
        }

        public int getVkBind() {
            return vk_bind;
        }
    }
}
