// Stands in for the media library's period id: one period of the media, compared by identity.
package unnamed;

public final class PeriodId {
}
