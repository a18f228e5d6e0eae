/*
 * Holds one page of snapshots with the page count and next page; the boxed fields stay null until
 * assigned.
 */
package biz.welnorix.solmevan.models;

import it.app3.android.ut.adapter.AbstractModel;

import java.util.List;

public class SnapshotPaginated extends AbstractModel {

    public List<Snapshot> snapshots;
    public Integer pageCount;
    public Integer nextPage;

    public SnapshotPaginated() {
    }
}
