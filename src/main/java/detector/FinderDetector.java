package detector;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Finds the start and stop patterns of a barcode in a bit matrix, retrying on a transformed copy of the matrix when
 * nothing is found.
 */
public final class FinderDetector {

    /**
     * These are the result slots for each pattern's four points, in order: first-row start,
     * first-row end, last-row start, last-row end. A fills slots 0, 4, 1, 5 and B fills 6, 2, 7,
     * 3.
     */
    private static final int[] indexMapA = new int[]{0, 4, 1, 5};
    private static final int[] indexMapB = new int[]{6, 2, 7, 3};
    private static final int[] patternWidthsA = new int[]{8, 1, 1, 1, 1, 1, 1, 3};
    private static final int[] patternWidthsB = new int[]{7, 1, 1, 3, 1, 1, 1, 2, 1};

    private static void scatterPatterns(ResultPoint[] destinationArray, ResultPoint[] sourceArray, int[] map) {
        int count = map.length;
        for (int i = 0; i < count; i++) {
            destinationArray[map[i]] = sourceArray[i];
        }
    }

    public static DetectionResult detect(BinaryBitmap image, Map<DecodeHintType, ?> hints, boolean multiple) throws NotFoundException {
        BitMatrix matrix = image.getBlackMatrix();
        List<ResultPoint[]> rawResult = findPatterns(multiple, matrix);

        // The retry scans matrix.clone() after rotate180(), and the result carries the matrix the patterns
        // were found in.
        if (rawResult.isEmpty()) {
            matrix = matrix.clone();
            matrix.rotate180();
            rawResult = findPatterns(multiple, matrix);
        }
        return new DetectionResult(matrix, rawResult);
    }

    private static List<ResultPoint[]> findPatterns(boolean multiple, BitMatrix matrix) {
        int row = 0;
        int column = 0;
        boolean foundBarcodeInRow = false;
        List<ResultPoint[]> rawResult = new ArrayList<>();
        while (row < matrix.getHeight()) {
            ResultPoint[] points = detectRowPatterns(matrix, row, column);
            // A row counts as a hit when either pattern was found, and without multiple only this
            // first hit is returned. The loop ends at the first row with no hit that does not
            // follow an earlier hit in multiple mode.
            if (points[0] != null || points[3] != null) {
                rawResult.add(points);
                if (multiple) {
                    foundBarcodeInRow = true;
                    // findRowPattern fills all four of its points or none. So when pattern A was
                    // missed, pattern B supplied points[2], and one of the two is always set here.
                    column = points[2] != null ? (int) points[2].getX() : (int) points[4].getX();
                    row = (int) (points[2] != null ? points[2].getY() : points[4].getY());
                    continue;
                }
            } else if (foundBarcodeInRow) {
                // continue below the lowest pattern found so far, starting again at the first column
                for (ResultPoint[] point : rawResult) {
                    if (point[1] != null) {
                        row = (int) Math.max(row, point[1].getY());
                    }
                    if (point[3] != null) {
                        row = Math.max(row, (int) point[3].getY());
                    }
                }
                row += 5;
                column = 0;
                foundBarcodeInRow = false;
                continue;
            }
            break;
        }
        return rawResult;
    }

    private static int[] scanRuns(BitMatrix matrix, int startX, int startY, int endX, boolean startColor, int[] repeatedPattern, int[] counters) {
        Arrays.fill(counters, 0, counters.length, 0);
        int x = startX;
        int pixelDrift = 0;
        // step left over at most three set pixels before counting the runs
        while (matrix.get(x, startY) && x > 0 && pixelDrift++ < 3) {
            x--;
        }
        int patternLength = repeatedPattern.length;
        boolean isWhite = startColor;
        int counterPosition = 0;
        int patternStart = x;

        // A pixel extends the current run while get() differs from isWhite, and a change closes the
        // run. The returned pair is the start column and the first column after the match, or endX
        // - 1 when the match reaches the end.
        for (; x < endX; x++) {
            if (matrix.get(x, startY) != isWhite) {
                counters[counterPosition]++;
            } else {
                if (counterPosition == patternLength - 1) {
                    if (patternError(counters, repeatedPattern, 0.8f) < 0.42f) {
                        return new int[]{patternStart, x};
                    }
                    // The first two runs are dropped as a pair so the window still begins with the
                    // same colour, and the start moves right by their widths. Example with eight
                    // runs [a,b,c,d,e,f,g,h]: the window becomes [c,d,e,f,g,h,0,0] and the new run
                    // is counted in slot 6.
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
                    counters[counterPosition - 1] = 0;
                    counters[counterPosition] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }
        if (counterPosition == patternLength - 1 && patternError(counters, repeatedPattern, 0.8f) < 0.42f) {
            return new int[]{patternStart, endX - 1};
        } else {
            return null;
        }
    }

    private static ResultPoint[] findRowPattern(BitMatrix matrix, int height, int width, int startY, int startColumn, int[] repeatedPattern) {

        int[] result;
        int delta;
        int deltaY = startY;
        boolean isPatternFound = false;
        ResultPoint[] points = new ResultPoint[4];
        int[] tempCounters = new int[repeatedPattern.length];

        for (; deltaY < height; deltaY += 5) {
            result = scanRuns(matrix, startColumn, deltaY, width, false, repeatedPattern, tempCounters);
            if (result != null) {
                // move up while the pattern is still found, to get its first row
                while (deltaY > 0) {
                    deltaY--;
                    int[] previousResult = scanRuns(matrix, startColumn, deltaY, width, false, repeatedPattern, tempCounters);
                    if (previousResult == null) {
                        deltaY++;
                        break;
                    }
                    result = previousResult;
                }
                points[0] = new ResultPoint(result[0], deltaY);
                points[1] = new ResultPoint(result[1], deltaY);
                isPatternFound = true;
                break;
            }
        }

        delta = deltaY + 1;
        if (isPatternFound) {
            int[] lastResult = {(int) points[0].getX(), (int) points[1].getX()};
            int skippedRowCount = 0;
            for (; delta < height; delta++) {
                result = scanRuns(matrix, lastResult[0], delta, width, false, repeatedPattern, tempCounters);
                int previousPatternDiff = 5;
                // A row continues the pattern only if both of its ends lie within 4 pixels of the
                // previous match. Up to 26 failing rows in a row are bridged before tracking
                // stops.
                if (result != null && Math.abs(lastResult[0] - result[0]) < previousPatternDiff && Math.abs(lastResult[1] - result[1]) < previousPatternDiff) {
                    lastResult = result;
                    skippedRowCount = 0;
                } else if (skippedRowCount > 25) {
                    break;
                } else {
                    skippedRowCount += 1;
                }
            }
            // Rewinds past the trailing misses to the last row that matched. Example: last match
            // at row 100, misses on rows 101 to 126 bring skippedRowCount to 26, the miss at 127
            // breaks with delta 127, and 127 - 27 = 100.
            delta -= skippedRowCount + 1;
            points[2] = new ResultPoint(lastResult[0], delta);
            points[3] = new ResultPoint(lastResult[1], delta);
        }
        // A match spanning fewer than 10 rows is dropped, so this method returns either all four
        // points or none. When nothing was found, delta - deltaY is 1 and the array stays empty.
        if (delta - deltaY < 10) {
            Arrays.fill(points, null);
        }
        return points;
    }

    private static ResultPoint[] detectRowPatterns(BitMatrix matrix, int rowNumber, int startColumn) {
        int rowHeight = matrix.getHeight();
        int rowLength = matrix.getWidth();
        ResultPoint[] result = new ResultPoint[8];
        ResultPoint[] detectionResult;

        detectionResult = findRowPattern(matrix, rowHeight, rowLength, rowNumber, startColumn, patternWidthsA);
        scatterPatterns(result, detectionResult, indexMapA);

        // Pattern B is searched from result[4], the point built from A's end column and first row.
        // Without a match for A, it uses the caller's row and offset.
        if (result[4] != null) {
            startColumn = (int) result[4].getX();
            rowNumber = (int) result[4].getY();
        }

        detectionResult = findRowPattern(matrix, rowHeight, rowLength, rowNumber, startColumn, patternWidthsB);
        scatterPatterns(result, detectionResult, indexMapB);

        return result;
    }

    /**
     * Returns the mean deviation per pixel. It returns infinity when the runs hold fewer pixels
     * than the reference has modules, or when any single run strays more than
     * maxIndividualVariance module widths. Example: a reference sum of 17 and 34 pixels give a
     * module of 2.0 and a per-run limit of 1.6 pixels, so a run of 18 where 16 is expected is
     * rejected.
     */
    private static float patternError(int[] pattern, int[] referencePattern, float maxIndividualVariance) {
        int patternLength = pattern.length;
        int total = 0;
        int sum = 0;
        for (int i = 0; i < patternLength; i++) {
            total += pattern[i];
            sum += referencePattern[i];
        }
        if (total < sum) {
            return Float.POSITIVE_INFINITY;
        }
        float unitBarWidth = (float) total / sum;
        maxIndividualVariance *= unitBarWidth;
        float totalVariance = 0.0f;
        for (int x = 0; x < patternLength; x++) {
            int counter = pattern[x];
            float scaledPattern = referencePattern[x] * unitBarWidth;
            float variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
            if (variance > maxIndividualVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        return totalVariance / total;
    }

}
