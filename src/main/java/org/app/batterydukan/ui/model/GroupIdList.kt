/*
 * Wraps a list of group ids, which is empty by default rather than null.
 */
package org.app.batterydukan.ui.model

import androidx.annotation.Keep

@Keep
data class GroupIdList(
    var groupIds: List<String> = emptyList()
)
