// Stand-in for com.github.andrefrsousa:SuperBottomSheet (SuperBottomSheetFragment), which no registry serves:
// the material bottom-sheet dialog fragment it is built on.
package com.andrefrsousa.superbottomsheet;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SuperBottomSheetFragment extends BottomSheetDialogFragment {
}
