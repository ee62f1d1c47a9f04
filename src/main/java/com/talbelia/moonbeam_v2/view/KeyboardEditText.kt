/*
 * An AppCompatEditText with nothing added; layouts inflate it through the (Context, AttributeSet)
 * constructor.
 */
package com.talbelia.moonbeam_v2.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class KeyboardEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)
