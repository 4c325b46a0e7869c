/*
 * Renderer that hands out the banner view that ViewCreator stored in the owning ProviderAdView's
 * adView field.
 */
package com.torroza.ads.adapter;

import android.view.View;

import com.torroza.ads.core.AdRenderer;

class AdViewProvider extends AdRenderer
{
	 final ProviderAdView owner;

	 AdViewProvider(ProviderAdView adViewProvider) {
	 owner = adViewProvider;
	}

   @Override
   public View getView(){return owner.adView;}
}
