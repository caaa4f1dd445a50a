package app.route;

import app.device.Stopwatch;
import app.logging.Logger;

import java.security.InvalidParameterException;
import java.util.Arrays;

/**
 * Links indices of a square score matrix in which indices 2k and 2k+1 form a fixed pair. A link
 * must not close a cycle through these pairs until the last greedy round. calculate resets the
 * shared fields, so one instance serves one call at a time.
 */
public class MunkresSolver {
    protected static final String TAG = "y";

    protected int[] rowMatch;
    protected int[] colMatch;
    protected int[] rowLink;

    protected boolean[] rowDone;
    protected boolean[] colDone;

    protected boolean[][] allowed;

    /**
     * An even index maps to the next one and an odd index to the previous one: 4 gives 5, 5 gives
     * 4.
     */
    public static int getPairedIndex(int index) {
        if (isEven(index)) {
            return index + 1;
        } else {
            return index - 1;
        }
    }

    public static boolean isEven(int index) {
        return index % 2 == 0;
    }

    /**
     * Records the link in both directions, so both indices count as done. Each call covers two
     * indices, which is why every phase runs at most countRows / 2 rounds.
     */
    protected void assign(int indexRow, int indexCol) {
        rowMatch[indexRow] = indexCol;
        rowMatch[indexCol] = indexRow;
        colMatch[indexCol] = indexRow;
        colMatch[indexRow] = indexCol;
        rowLink[indexRow] = indexCol;
        disallow(indexRow, indexCol);
        rowDone[indexRow] = true;
        rowDone[indexCol] = true;
        colDone[indexCol] = true;
        colDone[indexRow] = true;
    }

    public int[] calculate(double[][] score) {
        Stopwatch stopwatch = new Stopwatch(String.format("%s.%s", TAG, "calculate()"));

        int countRows = score.length;
        // The matrix must be non-empty and of even size. With an odd size, the pair of the last
        // row is out of range when the allowed table is set up.
        int countCols = score[0].length;

        if (countRows != countCols) {
            throw new IllegalArgumentException("The matrix must be square!");
        }

        int[] countByCol = new int[countCols]; //Mappe für einen Index der Spalte auf die Anzahl der Zeilen, die diese Spalte als minimal gewählt haben
        int[] chosenColByRow = new int[countRows]; //Mappe für einen Index der Zeile auf den Index der gewählten Spalte
        int[] minColByRow = new int[countRows];
        double[] minScoreByRow = new double[countRows];

        int[] minColByRow2 = new int[countRows]; //Mappe für einen Index der Zeile auf den Index der 2. Minimalen Spalte
        int[] bestRowByCol = new int[countCols]; //Mappe für einen Index der Spalte auf den Index der Zeile mit der größten Marge

        double[] minScoreByRow2 = new double[countRows];
        double[] marginByRow = new double[countRows];

        rowMatch = new int[countRows]; //Mappe für einen Index der Zeile auf den zugeordneten Index der Spalte
        colMatch = new int[countCols]; //Mappe für einen Index der Spalte auf den zugeordneten Index der Zeile
        rowLink = new int[countRows]; //Mappe für einen Index der Zeile auf den zugeordneten Index der Spalte

        rowDone = new boolean[countRows];
        colDone = new boolean[countCols];

        Arrays.fill(rowMatch, -1); //Arrayelemente auf default = -1 setzen
        Arrays.fill(colMatch, -1);
        Arrays.fill(rowLink, -1);

        Arrays.fill(rowDone, false);
        Arrays.fill(colDone, false);

        allowed = new boolean[countRows][countCols];

        for (int iRow = 0; iRow < countRows; iRow++) {
            Arrays.fill(allowed[iRow], true);

            allowed[iRow][iRow] = false; //Ausschalten des eigenen Index
            allowed[iRow][getPairedIndex(iRow)] = false; //Ausschalten des Überkreuz Index
        }

        int iteration = 0;

        // Greedy phase: each round assigns at most one link. With 6 indices it runs at most 3
        // rounds.
        while (!isAllCovered(rowDone) && iteration++ < countRows / 2) {
            Arrays.fill(countByCol, 0);
            Arrays.fill(chosenColByRow, -1);
            Arrays.fill(bestRowByCol, -1);
            Arrays.fill(minColByRow, -1);
            Arrays.fill(minColByRow2, -1);
            Arrays.fill(minScoreByRow, Double.POSITIVE_INFINITY);
            Arrays.fill(minScoreByRow2, Double.POSITIVE_INFINITY);
            Arrays.fill(marginByRow, Double.POSITIVE_INFINITY);

            for (int row = 0; row < countRows; row++) { //ITERATION ÜBER ALLE ZEILEN
                if (rowDone[row]) continue;

                for (int col = 0; col < countCols; col++) { //ITERATION ÜBER ALLE SPALTEN, MIT AUSNAHME DES EIGENEN ROW-INDEX UND ÜBERKREUZ ZEILE
                    if (row == col) continue; //Eigener Index? Überspringen
                    if (getPairedIndex(row) == col) continue; //Überkreuz Index? Überspringen

                    //Doppelt absichern, ob die Werte auch die richtigen sind (In jeder Schleife austragen!)
                    if (rowDone[row]) continue;
                    if (colDone[col]) continue;
                    if (!isAllowed(row, col)) continue;

                    //Sind zwei Werte gleich, so wird der weniger Wahrscheinliche auf den 2. Rang gelöscht
                    if (score[row][col] == minScoreByRow[row]) {
                        minScoreByRow2[row] = minScoreByRow[row];
                        minColByRow2[row] = minColByRow[row];
                    } else if (score[row][col] < minScoreByRow[row]) {
                        minScoreByRow2[row] = minScoreByRow[row];
                        minScoreByRow[row] = score[row][col];
                        minColByRow2[row] = minColByRow[row];
                        minColByRow[row] = col;
                    } else if (score[row][col] < minScoreByRow2[row]) {
                        minScoreByRow2[row] = score[row][col];
                        minColByRow2[row] = col;
                    }
                }

                // The margin is the second-lowest score minus the lowest, e.g. 7 - 4 = 3. A row
                // with only one candidate gets infinity and wins every margin comparison.
                marginByRow[row] = minColByRow2[row] != -1 ? score[row][minColByRow2[row]] - score[row][minColByRow[row]] : Double.POSITIVE_INFINITY;

                // A row whose best column would close a loop is left out of this round. In the
                // last round loops are accepted.
                if (iteration != countRows / 2 && isClosedLoop(row, minColByRow[row])) {
                    Logger.warn("Potential closed loop! iteration: %d, row: %d, col: %d", iteration, row, minColByRow[row]);
                    continue;
                }

                //Hat noch keine Zeile diese Spalte gewählt oder hat diese Zeile die größere Marge? Dann wird diese Zeile für die Spalte gemerkt
                int bestRow = bestRowByCol[minColByRow[row]];
                if (bestRow == -1 || marginByRow[row] > marginByRow[bestRow]) bestRowByCol[minColByRow[row]] = row;

                chosenColByRow[row] = minColByRow[row];
                countByCol[minColByRow[row]]++;
            }

            int indexRowMatch = -1;
            int indexColMatch = -1;
            int minColOccurences = Integer.MAX_VALUE;
            double margin = Double.NEGATIVE_INFINITY;

            // Picks the free column chosen by the fewest rows. On equal counts, the column whose
            // best row has the strictly larger margin wins, so the earlier column wins an exact
            // tie.
            for (int col = 0; col < countCols; col++) {
                boolean b1, b2, b3;

                //1: Spalte noch frei (noch nicht zugeordnet)
                b1 = colMatch[col] == -1;

                //2: Spalte wurde von einer Zeile als minimal ausgewählt
                b2 = countByCol[col] > 0;

                //3: Spalte wurde höchstens so oft ausgewählt wie die bisher am seltensten ausgewählte Spalte
                b3 = b2 && minColOccurences >= countByCol[col];

                if (!b1 || !b2 || !b3) continue;

                //Hat keine andere Spalte die gleiche Anzahl an minimalen Vorkommen, so kann diese verwendet werden,
                // andernfalls muss jene mit der größeren Marge verwendet werden
                if (countByCol[col] == minColOccurences) {
                    if (bestRowByCol[col] == -1 || marginByRow[bestRowByCol[col]] <= margin) continue;
                }

                indexRowMatch = bestRowByCol[col];
                indexColMatch = chosenColByRow[indexRowMatch];

                minColOccurences = countByCol[col];
                margin = marginByRow[indexRowMatch];
            }

            // No eligible column: the greedy phase stops and the fallback passes handle the rest.
            if (indexRowMatch != -1 && indexColMatch != -1) {
                assign(indexRowMatch, indexColMatch);
            } else {
                Logger.warn("iteration: %d, indexRowMatch: %d, indexColMatch: %d", iteration, indexRowMatch, indexColMatch);
                break;
            }
        }

        iteration = 0;

        // First fallback: links the first free index to the next free one, in whichever direction
        // does not close a loop. If both directions would, that partner is skipped. One link per
        // round.
        while (!isAllCovered(rowDone) && iteration++ < countRows / 2) {
            int row = -1;

            for (int i = 0; i < countRows; i++) {
                if (rowMatch[i] != -1) continue;

                if (row == -1) row = i; //Merken, dass Zeile noch frei
                else { //Freie Zeile mit folgender Zeile kombinieren
                    if (isClosedLoop(row, i)) {
                        if (isClosedLoop(i, row)) continue;

                        Logger.warn("assignColByRow manually: row: %d, col: %d", i, row);
                        assign(i, row);
                    } else {
                        Logger.warn("assignColByRow manually: row: %d, col: %d", row, i);
                        assign(row, i);
                    }
                    break;
                }
            }
        }

        iteration = 0;

        // Last fallback: links the remaining free indices in order, two at a time, without loop
        // checks, so an even number of free indices all get covered.
        while (!isAllCovered(rowDone) && iteration++ < countRows / 2) {
            int row = -1;

            for (int i = 0; i < countRows; i++) {
                if (rowMatch[i] != -1) continue;

                if (row == -1) row = i; //Merken, dass Zeile noch frei
                else { //Freie Zeile mit folgender Zeile kombinieren
                    Logger.warn("assignColByRow manually: row: %d, col: %d", row, i);
                    assign(row, i);
                    row = -1; //Merker, dass Zeile nicht mehr frei
                }
            }
        }

        stopwatch.lap();

        // Returns the shared field. Each index maps to its partner, or to -1 if it stayed free;
        // the next call overwrites it.
        return rowMatch;
    }

    /**
     * Tells whether linking row to col would close a cycle, by walking from col's paired index
     * through existing links and pair steps. With rowMatch[3] = 4, row 5 and col 2: 2 → pair 3 →
     * linked 4 → pair 5, which equals row, so true. The walk is capped at length - 1 steps.
     */
    protected boolean isClosedLoop(int row, int col) {
        if (row == -1 || col == -1) {
            throw new InvalidParameterException(String.format("isClosedLoop(): indexRow: %d, indexCol: %d",
                    row, col));
        }

        //Index der getesteten Spalte/Zeile
        int indexTest = getPairedIndex(col);

        //Solange mit dem Index nicht das Array verlassen wird
        for (int indexLevel = 0; indexLevel < rowMatch.length - 1; indexLevel++) {
            //Ist der Index gleich dem Index der Zeile, dann liegt eine geschlossene Schleife vor (auf der selben Ebene versucht sich eine Reihe mit der anderen zu verbinden)
            if (indexTest == row) {
                // Es liegt also eine geschlossene Schleife vor
                return true;
            }

            //Erhalte den Index der zur aktuellen Zelle zugeordneten Zelle -> Zum Überprüfen der geschlossenen Schleife. Ist diese Seite schon mit einer Zeile verbunden, soll die andere Seite überprüft werden
            indexTest = rowMatch[indexTest];

            //Noch nicht zugeordnet: die Kette endet ohne geschlossene Schleife
            if (indexTest == -1)
                break;
            //Index ist Index der Überkreuz Zelle -> convert zu Index der "geraden" Zeile
            else indexTest = getPairedIndex(indexTest);
        }
        return false;
    }

    protected boolean isAllCovered(boolean[] matched) {
        for (int i = 0; i < matched.length; i++) {
            if (!matched[i]) return false;
        }
        return true;
    }

    protected boolean isAllowed(int row, int col) {
        // With exactly four indices the allowed table is ignored, so only the self, pair and done
        // checks restrict the choice.
        return rowMatch.length == 4 || allowed[row][col];
    }

    /**
     * Blocks both pairs against each other in both directions. For row 0 and col 3 this blocks
     * 0→3, 0→2, 1→3, 1→2, 3→0, 3→1, 2→0 and 2→1.
     */
    protected void disallow(int indexRow, int indexCol) {
        allowed[indexRow][indexCol] = false;
        allowed[indexRow][getPairedIndex(indexCol)] = false;

        allowed[getPairedIndex(indexRow)][indexCol] = false;
        allowed[getPairedIndex(indexRow)][getPairedIndex(indexCol)] = false;

        allowed[indexCol][indexRow] = false;
        allowed[indexCol][getPairedIndex(indexRow)] = false;

        allowed[getPairedIndex(indexCol)][indexRow] = false;
        allowed[getPairedIndex(indexCol)][getPairedIndex(indexRow)] = false;
    }
}
