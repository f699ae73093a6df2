package com.mivorio.dev802625.app1013187;

import android.support.annotation.NonNull;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {

	/**
	 * Decode images at full ARGB_8888 quality by default rather than a lower-memory format.
	 */
	@Override
	public final void a(@NonNull final f_2 builder) {
		// Define the default decode preference.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
