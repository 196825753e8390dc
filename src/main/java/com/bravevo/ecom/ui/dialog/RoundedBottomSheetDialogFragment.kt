/*
 * A bottom sheet dialog fragment that builds its dialog with the theme returned by getTheme, which
 * is the app's BottomSheetDialogTheme style unless a subclass overrides it.
 */
package com.bravevo.ecom.ui.dialog

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bravevo.ecom.R

open class RoundedBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog(requireContext(), theme)

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme
}
