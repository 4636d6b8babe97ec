package com.dalrator.sdk.ui.module.base;

import android.widget.TextView;

import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;

/** The views of one goods row, kept in the row's tag. */
public class SingleItemModuleViewHolder {
    public TextView txt_title_context, txt_subTitle_context, txt_data_context, tax, txt_attrs;
    public SpotliveImageView spotliveImageView;
    public PostImageState pis;
}
