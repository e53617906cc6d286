/*
 * Relays a click to the owning HotFragment's onProfileItemClick. It passes the five text views and
 * the user detail captured at construction, plus the clicked view, so one fragment method can
 * serve every view this listener is attached to.
 */
package cn.misatix.dating.ui.fragment;

import android.view.View;
import android.widget.TextView;

import cn.misatix.dating.bean.resp.UserDetail;

public final class HotFragmentClickListener implements View.OnClickListener {
   public final HotFragment owner;

   public final TextView heightTv;

   public final TextView bodyTypeTv;

   public final TextView educationTv;

   public final TextView drinkingTv;

   public final TextView smokingTv;

   public final UserDetail detail;

   public HotFragmentClickListener(HotFragment owner, TextView heightTv, TextView bodyTypeTv, TextView educationTv, TextView drinkingTv, TextView smokingTv, UserDetail detail) {
      this.owner = owner;
      this.heightTv = heightTv;
      this.bodyTypeTv = bodyTypeTv;
      this.educationTv = educationTv;
      this.drinkingTv = drinkingTv;
      this.smokingTv = smokingTv;
      this.detail = detail;
   }

   @Override
   public final void onClick(View v) {
      // The clicked view is passed last, after all the state captured in the constructor.
      this.owner.onProfileItemClick(this.heightTv, this.bodyTypeTv, this.educationTv, this.drinkingTv, this.smokingTv, this.detail, v);
   }
}
