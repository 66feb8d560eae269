package com.branoro.air.ui.component.adapter;

import android.os.Bundle;

/**
 * A list item that can tell whether it is the same item as an older one (same id) and what
 * changed since, as the payload that BaseViewHolder.bindDiffData gets.
 */
public interface IBaseDiffData {

    /**
     * anOld is the earlier item with the same getItemSameId.
     */
    Bundle getChangePayload(IBaseDiffData anOld);

    String getItemSameId();
}
