/*
 * Holds the views of one message row (author, texts, picture grid, and the comment, share and like
 * actions with their counts) as plain public fields, with no logic.
 */
package com.dalrator.sdk.ui.module.dazibao;

import android.widget.ImageView;

import com.dalrator.sdk.forum.ForumPictureAdapter;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.view.DalratorGridView;
import com.dalrator.sdk.ui.view.TextView_Login;

/** The views of a message row: author, texts, pictures, and the comment, share and like actions. */
public class DazibaoViewHolder {
    public SpotliveImageView user_img;
    public ImageView delete_img;
    public TextView_Login userName_txt;
    public TextView_Login userProvide_txt;
    public TextView_Login title;
    public TextView_Login description;
    public DalratorGridView dalratorGridView;
    /**
     * Kept next to dalratorGridView; the holder only stores it, and giving it to the grid or
     * filling it is left to whoever builds the row.
     */
    public ForumPictureAdapter forumPictureAdapter;
    public ImageView pingjia_img;
    public TextView_Login pingjia_txt;
    public ImageView share_img;
    public TextView_Login share_txt;
    public ImageView dianzan_img;
    public TextView_Login dianzan_txt;
}
