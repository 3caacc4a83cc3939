/*
 * Sets Glide's options when Glide starts: applyOptions fixes the preferred decode format, and
 * registerComponents adds no components, so Glide's default loaders are used.
 */
package com.mivorio.dev438479.app405237;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide configuration that makes decoded images prefer the ARGB_8888 format.
 */
public class GlideConfiguration implements GlideModule {
    
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
