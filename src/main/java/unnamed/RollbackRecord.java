package unnamed;

/** The hisense-rollback marker: when the rollback was requested, its attempt, and the apk set aside. */
public final class RollbackRecord {
    public long time;
    public int attempts;
    public String target;
}
