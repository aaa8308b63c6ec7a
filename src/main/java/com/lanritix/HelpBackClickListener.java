package com.lanritix;

import android.view.View;

final class HelpBackClickListener implements View.OnClickListener {
    final HelpFragment owner;


    HelpBackClickListener(HelpFragment paramHelpFragment)
    {
        this.owner = paramHelpFragment;
    }
    public final void onClick(View paramView)
    {

        // The chain that receives owner completes before the second call, popBackStack(), is made.
        this.owner.getActivity().getSupportFragmentManager().beginTransaction().remove(owner).commit();
        owner.getActivity().getSupportFragmentManager().popBackStack();
    }
}
