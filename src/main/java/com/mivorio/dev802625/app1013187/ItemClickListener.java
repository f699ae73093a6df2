/*
 * Callback that receives the adapter position of a tapped list item.
 */
package com.mivorio.dev802625.app1013187;

public interface ItemClickListener {

    void onItemClick(int position);
}
