/*
 * Shows a bottom sheet listing the user's saved addresses and lets the user pick one, edit one or
 * add a new one. The list given to the constructor is stored in the fragment arguments, and the
 * recycler view reads it from there. Picking an address is passed to AddressBottomSheetVM, and the
 * sheet waits for its isAddressSelected result: true closes the sheet and false shows an error
 * toast. Editing or adding opens AddressCRUActivity and closes the sheet right away.
 */
package com.bravevo.ecom.activities.address.AddressBottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.address.AddressCRUActivity
import com.bravevo.ecom.adapters.BottomMenuAddressesAdapter
import com.bravevo.ecom.db.model.core.CAddress
import com.bravevo.ecom.ui.dialog.RoundedBottomSheetDialogFragment
import com.mbh.hfradapter.ALinearLayoutManager

private const val KEY_ADDRESSES = "addresses"

class AddressBottomSheet(addressesList: List<CAddress> = emptyList()) : RoundedBottomSheetDialogFragment() {

    // The list travels in the arguments, so a sheet the system re-creates shows it again.
    private val addressesList: List<CAddress>
        get() = arguments?.getParcelableArrayList<CAddress>(KEY_ADDRESSES) ?: emptyList()

    init {
        // In this init block addressesList means the constructor parameter, not the property
        // above, because constructor parameters shadow properties here. The copy into an ArrayList
        // is needed because putParcelableArrayList takes that type.
        arguments = Bundle().apply { putParcelableArrayList(KEY_ADDRESSES, ArrayList(addressesList)) }
    }

    lateinit var addressBottomSheetVM: AddressBottomSheetVM
    private lateinit var adapter_addresses: BottomMenuAddressesAdapter
    lateinit var rv_myAddresses: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment and is created in onCreate so the observer is
        // attached before the view exists and before any address can be picked.
        addressBottomSheetVM = ViewModelProviders.of(this).get(AddressBottomSheetVM::class.java)
        prepareVMListeners()
    }

    private fun prepareVMListeners() {
        // When false arrives, the sheet stays open, so the user can pick again after the error
        // toast.
        addressBottomSheetVM.isAddressSelected.observe(this, Observer {
            if (it) {
                dismiss()
            } else Toast.makeText(
                context,
                getString(R.string.error),
                Toast.LENGTH_SHORT
            ).show()
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_bottom_menu, container, false)
        initAddressesRV(view)
        view.findViewById<TextView>(R.id.tv_addAddress).setOnClickListener {
            // Adding an address does not change the current shop, so the sheet closes without
            // going through the view model.
            AddressCRUActivity.startForNew(requireActivity(), false)
            dismiss()
        }
        return view
    }

    private fun initAddressesRV(view: View) {
        rv_myAddresses = view.findViewById(R.id.rv_myAddresses)
        adapter_addresses = BottomMenuAddressesAdapter()
        // If the arguments are missing, the getter gives an empty list, so the recycler view shows
        // no rows rather than failing.
        adapter_addresses.setItems(addressesList)
        rv_myAddresses.layoutManager = ALinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rv_myAddresses.adapter = adapter_addresses
        // A selection does not dismiss the sheet itself. Closing waits for the view model to
        // report that the shop lookup succeeded.
        adapter_addresses.setOnAddressSelectedListener { address, _ ->
            addressBottomSheetVM.getShopId(address)
        }
        adapter_addresses.setOnAddressEditListener { address, _ ->
            AddressCRUActivity.start(requireActivity(), address)
            // Editing opens the chosen address and leaves the current shop as it is.
            dismiss()
        }
    }
}
