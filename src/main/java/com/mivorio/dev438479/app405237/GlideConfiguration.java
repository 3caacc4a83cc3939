package com.mivorio.dev438479.app405237;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;

/**
 * Glide configuration that makes decoded images prefer the ARGB_8888 format.
 */
public class GlideConfiguration implements a {
    
    @Override
    public void a(GlideBuilder builder) {
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
