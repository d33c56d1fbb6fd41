// Stand-in for the Naver login SDK's DownloadBanner: the banner view that offers the Naver app.
package com.navercorp.nid.oauth.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class DownloadBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs)
