/*
 * Shows three carrier options and reports the tapped one to the host activity through
 * AuthFragmentListener. The listener is picked up in onAttach and dropped in onDetach, so a tap
 * reaches the host only while the fragment is attached. Each option's code and name are read from
 * the first TextView inside it.
 */
package sms.verification

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.melvirio.mcare.uemc.R

/**
 * Lists the budget (MVNO) carriers over the verification form. The host activity implements
 * AuthFragmentListener and gets the chosen carrier's code and display name.
 */
class AuthFragment : Fragment() {

    interface AuthFragmentListener {
        fun onTelecomSelected(telecomCode: String, telecomName: String)
    }

    private var listener: AuthFragmentListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement the interface, listener stays null and taps are ignored
        // instead of crashing.
        listener = context as? AuthFragmentListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.layout_auth_telecom_selection, container, false)
        for (id in intArrayOf(
            R.id.id_verification_txt_telecom_skt_mvno,
            R.id.id_verification_txt_telecom_kt_mvno,
            R.id.id_verification_txt_telecom_lgu_mvno
        )) {
            // The click listener receives the clicked view, which is the option container itself,
            // hence the cast back to ViewGroup.
            view.findViewById<ViewGroup>(id).setOnClickListener { onSelect(it as ViewGroup) }
        }
        return view
    }

    /**
     * The option is a container whose TextView carries the carrier code as its tag.
     */
    private fun onSelect(option: ViewGroup) {
        // Only the first TextView child counts, and an option without one reports nothing. Because
        // Kotlin's toString on a null tag yields "null", a missing tag arrives as that string.
        for (i in 0 until option.childCount) {
            val child = option.getChildAt(i)
            if (child is TextView) {
                listener?.onTelecomSelected(child.tag.toString(), child.text.toString())
                return
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
