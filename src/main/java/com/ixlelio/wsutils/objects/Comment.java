package com.ixlelio.wsutils.objects;

/**
 * One entry of Post.comments. The app reads no field of it.
 */
public class Comment {
}
