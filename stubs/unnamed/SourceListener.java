// Stands in for the media library's media source listener: told of a change of the format being loaded.
package unnamed;

public interface SourceListener {
    void onFormatChanged(int windowIndex, PeriodId periodId, LoadData loadData);
}
