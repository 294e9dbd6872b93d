// Stands in for the media library's scoring function: ranks a candidate, higher is better.
package unnamed;

public interface ScoreFunction {
    int rank(Object candidate);
}
