/*
 * Public-field holder for one post: avatar, name, text, a list of picture strings and a started
 * flag.
 */
package com.zalnovan.workorder.ui.culture.bean;

import java.util.List;

public class FriendCircleInfo {
    public String avatar;
    public String name;
    public String content;
    public List<String> pics;
    public boolean started = false;
}
