/*
 * Applies a tribe's two recType values in three places: the cached tribe object held by the
 * account's tribe manager, the settings cache, and the stored tribe row for the account. The
 * constructor only records the values and hands the callback to ResultCodeCallback; the writes
 * happen in apply.
 */
package app.tribe;

import android.content.ContentValues;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.ITribe;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.utility.ContactSettingsManager;

import settings.TribeSettingsModel;

public class TribeRecTypeTask
  extends ResultCodeCallback
{
  private com.alibaba.mobileim.lib.presenter.account.AccountPresenter account;
  private int recTypeHigh;
  private int recTypeLow;
  private long tribeId;
  
  public TribeRecTypeTask(com.alibaba.mobileim.lib.presenter.account.AccountPresenter account, long tribeId, int recTypeLow, int recTypeHigh, IWxCallback callback)
  {
    super(callback);
    this.account = account;
    this.tribeId = tribeId;
    this.recTypeLow = recTypeLow;
    this.recTypeHigh = recTypeHigh;
  }
  
  @Override
  public void apply()
  {
    ITribe cachedTribe = this.account.getTribeManager().getSingleTribe(this.tribeId);
    // A tribe missing from the manager or of another type is skipped here; the settings cache and
    // database are still updated.
    if ((cachedTribe != null) && ((cachedTribe instanceof com.alibaba.mobileim.gingko.model.tribe.a_2)))
    {
      ((com.alibaba.mobileim.gingko.model.tribe.a_2)cachedTribe).e(this.recTypeHigh);
      ((com.alibaba.mobileim.gingko.model.tribe.a_2)cachedTribe).d(this.recTypeLow);
    }
    if (ContactSettingsManager.getInstance().getTribeCache() != null)
    {
      TribeSettingsModel tribeSettings = new TribeSettingsModel(this.tribeId, this.recTypeLow, this.recTypeHigh);
      ContactSettingsManager.getInstance().getTribeCache().put(this.tribeId, tribeSettings);
    }
    ContentValues values = new ContentValues();
    // low byte holds recTypeLow, the next byte holds recTypeHigh
    values.put("recType", Integer.valueOf(this.recTypeLow | this.recTypeHigh << 8));
    // Restricts the update to rows with this tribe id, passed as a selection argument, scoped by
    // the account's lid.
    com.alibaba.mobileim.lib.model.datamodel.ContactDataStore.updateRows(IMChannel.getAppContext(), TribesConstract.d_2.b, this.account.getLid(), "tribeid=?", new String[] { String.valueOf(this.tribeId) }, values);
  }
}
