package cn.misatix.dating.ui.fragment;

import android.view.View;
import android.widget.TextView;

import cn.misatix.dating.bean.resp.UserDetail;

/**
 * Click listener that holds five text views and a user detail, and passes them with each click to
 * owner.
 */
public final class HotFragmentClickListener implements View.OnClickListener {
   public final HotFragment owner;

   public final TextView textView1;

   public final TextView textView2;

   public final TextView textView3;

   public final TextView textView4;

   public final TextView textView5;

   public final UserDetail detail;

   public HotFragmentClickListener(HotFragment owner, TextView textView1, TextView textView2, TextView textView3, TextView textView4, TextView textView5, UserDetail detail) {
      this.owner = owner;
      this.textView1 = textView1;
      this.textView2 = textView2;
      this.textView3 = textView3;
      this.textView4 = textView4;
      this.textView5 = textView5;
      this.detail = detail;
   }

   @Override
   public final void onClick(View v) {
      // The arguments keep the constructor order, with the clicked view last.
      this.owner.onProfileItemClick(this.textView1, this.textView2, this.textView3, this.textView4, this.textView5, this.detail, v);
   }
}
