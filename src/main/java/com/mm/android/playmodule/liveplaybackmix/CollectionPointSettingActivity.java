/*
 * Hosts FavoritePointFragment, passing it this activity's intent extras, and reports its pause and
 * resume to the statistics provider.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.os.Bundle;

import app.provider.ProviderLocator;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;

public class CollectionPointSettingActivity extends BaseFragmentActivity
{
  private void addCollectionPointFragment()
  {
    FavoritePointFragment fragment = FavoritePointFragment.newInstance(getIntent().getExtras());
    getSupportFragmentManager().beginTransaction().replace(PlayModuleResourceIds.fragment_container, fragment).commit();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activity_collection_point_setting);
    // On recreation the fragment manager restores the existing fragment, so adding it again would
    // stack a duplicate.
    if (savedInstanceState == null)
      addCollectionPointFragment();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Each pause report is paired with the resume report in onResume.
    ProviderLocator.getStatisticsProvider().onActivityPause(this.context);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    ProviderLocator.getStatisticsProvider().onActivityResume(this.context);
  }
}
