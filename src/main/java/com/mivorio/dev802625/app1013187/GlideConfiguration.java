/*
 * Configures Glide as a GlideModule: applyOptions sets the default bitmap decode format to
 * ARGB_8888, and registerComponents adds nothing.
 */
package com.mivorio.dev802625.app1013187;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

	@Override
	public final void applyOptions(@NonNull final Context context, @NonNull final GlideBuilder builder) {
		// Define the default decode preference.
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	/**
	 * Registers no components, so Glide keeps only what it registers itself.
	 */
	@Override
	public void registerComponents(Context context, Glide glide) {
	}
}
