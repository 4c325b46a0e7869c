// Stand-in for the Smaato SOMA SDK (com.smaato.soma.BaseView): the base of its ad views.
package com.smaato.soma;

import android.content.Context;
import android.widget.RelativeLayout;

public class BaseView extends RelativeLayout {
	public BaseView(Context context) {
		super(context);
	}
}
