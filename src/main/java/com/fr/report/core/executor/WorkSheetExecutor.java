package com.fr.report.core.executor;

import com.fr.base.ColumnRow;
import com.fr.base.Constants;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Inter;
import com.fr.base.Parameter;
import com.fr.base.ResultFormula;
import com.fr.base.core.list.IntList;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.form.ui.Widget;
import com.fr.data.TableDataSource;
import com.fr.data.util.function.CurrentContextDataSetFunction;
import com.fr.report.AbstractECReport;
import com.fr.report.AbstractResECWorkSheet;
import com.fr.report.CellElement;
import com.fr.report.AnalyCellElement;
import com.fr.report.DefaultFormCellElement;
import com.fr.report.DefaultPageCellElement;
import com.fr.report.DefaultWriteCellElement;
import com.fr.report.FormRWorkSheet;
import com.fr.report.ElementCase;
import com.fr.report.FloatElement;
import com.fr.report.PageRWorkSheet;
import com.fr.report.PresentValueElem;
import com.fr.report.Report;
import com.fr.report.ResultECReport;
import com.fr.report.ResultElementCase;
import com.fr.report.TemplateCellElement;
import com.fr.report.WidgetAttrElem;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.cellElement.core.Group;
import com.fr.report.cellElement.core.SummaryGrouper;
import com.fr.report.core.ScriptUtils;
import com.fr.report.core.SimpleColumnRowNameSpace;
import com.fr.report.core.SheetUtils;
import com.fr.report.highlight.HighlightGroup;
import com.fr.analysis.core.AnalysisRWorkSheet;
import com.fr.analysis.core.DefaultViewCellElement;
import com.fr.script.AbstractNameSpace;
import com.fr.script.Calculator;
import com.fr.script.Primitive;
import com.fr.script.core.FArray;
import com.fr.script.core.parser.ColumnRowRange;
import com.fr.script.core.parser.InterpreterError;
import com.fr.script.core.parser.SheetIntervalLiteral;
import com.fr.script.core.parser.UtilEvalError;
import com.fr.startchart.ChartCollection;
import com.fr.util.SynchronizedLiveDataModelUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Executes one template sheet into a result sheet: cells bound to a data column are grouped and
 * expanded down or across, children follow the instances of their left and up parents, formulas
 * are computed against the expanded cells, then presents, highlights and hyperlinks apply.
 * <p/>
 * Book types, as used by the schedulers: 0 page, 1 write, 2 form, 3 analysis.
 */
public class WorkSheetExecutor extends AbstractSheetExecuter {
    /**
     * A cell seen inside an executed block.
     */
    public interface BlockCell {
    }

    /**
     * The attributes a block cell view carries besides its value.
     */
    public static class CellAttrs {
    }

    protected WorkBookExecutor bookExecutor;
    private Map parameters;

    public WorkSheetExecutor(WorkSheet sheet, Map parameters, WorkBookExecutor bookExecutor, TableDataSource tds) {
        super(sheet, parameters == null ? Collections.EMPTY_MAP : parameters);
        this.parameters = parameters == null ? Collections.EMPTY_MAP : parameters;
        this.bookExecutor = bookExecutor;
        if (tds != null) {
            calculator.setAttribute(TableDataSource.class, tds);
        }
        calculator.setAttribute(CurrentContextDataSetFunction.CUR_DSNAME, new ArrayList());
    }

    public Calculator getCurrentCalculator() {
        return calculator;
    }

    /**
     * Builds the result sheet of the book type. Data models are released afterwards and the time
     * taken since {@code time} is logged.
     */
    protected ResultECReport createResultECReport(int bookType, long time) {
        SynchronizedLiveDataModelUtils.put(this);
        try {
            SheetUtils.calculateDefaultParent(sheet);
            Expander expander = new Expander(sheet, calculator, new DataModelSource() {
                public DataModel dataModelFor(DSColumn column) {
                    return WorkSheetExecutor.dataModelFor(WorkSheetExecutor.this, column);
                }
            });
            if (bookExecutor != null) {
                expander.setSheetResolver(new SheetResolver() {
                    public Object resolve(SheetIntervalLiteral literal) {
                        return resolveSheetInterval(literal);
                    }
                });
            }
            ResultBuilder builder = new ResultBuilder(bookType);
            expander.execute(builder);
            copyFloatElements(builder.result);
            CellScriptRunner.runFloatElementScripts((ResultElementCase) builder.result, calculator);
            return (ResultECReport) builder.result;
        } finally {
            releaseDataModels();
            FRContext.getLogger().info(Inter.getLocText("INFO-End_Executing_Report") + "\t"
                    + Inter.getLocText("INFO-Time_Taken") + ":" + (System.currentTimeMillis() - time) + "ms!");
        }
    }

    /**
     * The value of a range of another sheet: that sheet is executed first when it has not been,
     * then the range is read from its result. A sheet still running (the two refer to each
     * other) gives nothing.
     */
    private Object resolveSheetInterval(SheetIntervalLiteral literal) {
        int index = bookExecutor.indexOfBlockName(literal.getSheetName());
        if (index < 0 || !(literal.getSheetAtom() instanceof ColumnRowRange)) {
            return null;
        }
        bookExecutor.computeDependencies(Collections.singletonList(literal), this);
        if (bookExecutor.isBlockPending(index)) {
            return null;
        }
        ResultElementCase result = bookExecutor.getResultCell(index);
        if (result == null) {
            return null;
        }
        return SimpleColumnRowNameSpace.resolveColumnRowRange((ColumnRowRange) literal.getSheetAtom(), result);
    }

    /**
     * Float elements are copied; a formula value is computed on the copy.
     */
    private void copyFloatElements(AbstractECReport result) {
        Iterator it = sheet.floatIterator();
        while (it.hasNext()) {
            FloatElement fe = (FloatElement) it.next();
            try {
                FloatElement copy = (FloatElement) fe.clone();
                if (copy.getValue() instanceof Formula) {
                    copy.setValue(ScriptUtils.executeNormalFormula(calculator, (Formula) copy.getValue(), null));
                } else if (copy.getValue() instanceof ChartCollection) {
                    copy.setValue(chartPainter((ChartCollection) copy.getValue(), calculator, copy.getWidth().toPixI(96),
                            copy.getHeight().toPixI(96), "Float__" + copy.getName()));
                }
                result.addFloatElement(copy);
            } catch (CloneNotSupportedException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * The painter of a chart: a copy of it with its formulas and data computed, drawn at the size
     * given in pixels.
     */
    static Object chartPainter(ChartCollection cc, Calculator calculator, int width, int height, String id) {
        try {
            ChartCollection copy = (ChartCollection) cc.clone();
            copy.setID(id);
            return copy.createChartPainterWithCCAndDealFormual(calculator, width, height);
        } catch (CloneNotSupportedException e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return cc;
        }
    }

    /**
     * Loads the provider's data model of a data column, with the column's own parameters when it
     * has them.
     */
    static DataModel dataModelFor(ReportDataModelProvider provider, DSColumn column) {
        Parameter[] ps = column.getParameters();
        if (ps == null || ps.length == 0) {
            return provider.getDataModel(column.getDSName());
        }
        Map map = new HashMap();
        for (int i = 0; i < ps.length; i++) {
            Object value = ps[i].getValue();
            if (value instanceof Formula) {
                value = ScriptUtils.executeNormalFormula(provider.calculator, (Formula) value);
            }
            map.put(ps[i].getName(), value);
        }
        return provider.createDataModelWithParams(column.getDSName(), map);
    }

    /**
     * Where the expander finds the data of a data column.
     */
    interface DataModelSource {
        DataModel dataModelFor(DSColumn column);
    }

    /**
     * Resolves references to the cells of another sheet of the book.
     */
    interface SheetResolver {
        Object resolve(SheetIntervalLiteral literal);
    }

    /**
     * Receives the expanded cells of an expander.
     */
    abstract static class Builder {
        /**
         * Called once the result has its size, before any row, column or cell is given.
         */
        void start(int rowCount, int columnCount) {
        }

        /**
         * Called once every cell is added, with the template nodes in parent-first order.
         */
        void finish(List nodes) {
        }

        /**
         * The template row of each result row and the template column of each result column.
         */
        void setMappings(int[] rows, int[] columns) {
        }

        /**
         * Whether formulas stay in the result as result formulas, to be computed again there.
         */
        boolean keepFormulas() {
            return false;
        }

        /**
         * Called for each cell added, with the template cell it is an instance of.
         */
        void instanceAdded(TemplateCellElement tpl, CellElement cell) {
        }

        abstract void setRowHeight(int row, int templateRow);

        abstract void setColumnWidth(int column, int templateColumn);

        abstract CellElement createCell(TemplateCellElement tpl, int column, int row, int columnSpan, int rowSpan, Object value);

        abstract void addCell(CellElement cell);

        abstract Report getReport();
    }

    /**
     * Receives the expanded cells and puts them into the result sheet: a page sheet, a form
     * sheet (book type 2) or an analysis sheet (book type 3) with the blocks of its cells.
     */
    class ResultBuilder extends Builder {
        private AbstractECReport result;
        private int bookType;
        private BlockExtend[][] blocks;

        ResultBuilder(int bookType) {
            this.bookType = bookType;
        }

        void start(int rowCount, int columnCount) {
            if (bookType == 3) {
                blocks = new BlockExtend[rowCount][columnCount];
                result = new AnalysisRWorkSheet(blocks);
            } else if (bookType == 1) {
                result = new WriteRWorkSheet(sheet, new DatasetExecutor(sheet.getTableDataSource(), parameters));
            } else if (bookType == 2) {
                result = new FormRWorkSheet();
            } else {
                result = new PageRWorkSheet();
            }
            sheet.copyReadOnlyAttr(result);
        }

        void setMappings(int[] rows, int[] columns) {
            ((AbstractResECWorkSheet) result).setRowMappingArray(rows);
            ((AbstractResECWorkSheet) result).setColumnMappingArray(columns);
        }

        void setRowHeight(int row, int templateRow) {
            result.setRowHeight(row, sheet.getRowHeight(templateRow));
        }

        void setColumnWidth(int column, int templateColumn) {
            result.setColumnWidth(column, sheet.getColumnWidth(templateColumn));
        }

        CellElement createCell(TemplateCellElement tpl, int column, int row, int columnSpan, int rowSpan, Object value) {
            CellElement cell;
            if (bookType == 3) {
                cell = new DefaultViewCellElement(column, row, columnSpan, rowSpan, value);
            } else if (bookType == 1) {
                DefaultWriteCellElement writeCell = new DefaultWriteCellElement(column, row, columnSpan, rowSpan, value);
                writeCell.setWidget(cloneWidget(tpl.getWidget()));
                writeCell.setPresent(tpl.getPresent());
                cell = writeCell;
            } else if (bookType == 2) {
                DefaultFormCellElement formCell = new DefaultFormCellElement(column, row, columnSpan, rowSpan, value);
                formCell.setWidget(cloneWidget(tpl.getWidget()));
                cell = formCell;
            } else {
                cell = new DefaultPageCellElement(column, row, columnSpan, rowSpan, value);
            }
            cell.setStyle(tpl.getStyle());
            cell.setCellGUIAttr(tpl.getCellGUIAttr());
            cell.setCellPageAttr(tpl.getCellPageAttr());
            return cell;
        }

        void addCell(CellElement cell) {
            if (bookType == 3) {
                ((AnalysisRWorkSheet) result).addCellElement((DefaultViewCellElement) cell);
            } else if (bookType == 1) {
                ((WriteRWorkSheet) result).addCellElement(cell);
            } else if (bookType == 2) {
                ((FormRWorkSheet) result).addCellElement((DefaultFormCellElement) cell);
            } else {
                ((PageRWorkSheet) result).addCellElement((DefaultPageCellElement) cell);
            }
            shrinkToFitCell(cell, result);
        }

        Report getReport() {
            return result;
        }

        /**
         * Each cell gets its own widget, since the widget keeps the cell's dependences.
         */
        private Widget cloneWidget(Widget widget) {
            if (widget == null) {
                return null;
            }
            try {
                return (Widget) widget.clone();
            } catch (CloneNotSupportedException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                return widget;
            }
        }

        boolean keepFormulas() {
            return bookType == 1 || bookType == 3;
        }

        void instanceAdded(TemplateCellElement tpl, CellElement cell) {
            if (bookType == 1) {
                ((WriteRWorkSheet) result).addInstance(ColumnRow.valueOf(tpl.getColumn(), tpl.getRow()), cell);
            }
        }

        void finish(List nodes) {
            if (bookType == 3) {
                buildBlocks(nodes, blocks);
            }
        }
    }

    /**
     * Gives every template cell of an analysis result its block: the boxes it expanded into, the
     * blocks of its parents and children; every result cell gets its box, and the cells its
     * parents lead get it as a son.
     */
    static void buildBlocks(List nodes, BlockExtend[][] blocks) {
        Map bebs = new IdentityHashMap();
        for (int i = 0; i < nodes.size(); i++) {
            Node node = (Node) nodes.get(i);
            bebs.put(node, new ExecutorBEB(node));
        }
        for (int i = 0; i < nodes.size(); i++) {
            Node node = (Node) nodes.get(i);
            ExecutorBEB beb = (ExecutorBEB) bebs.get(node);
            // A block that expands into several boxes under one parent box leads itself (its
            // boxes are sorted and filtered); any other follows the lead of its parent.
            boolean several = false;
            for (int j = 1; j < node.boxes.size(); j++) {
                Box box = (Box) node.boxes.get(j);
                Box prev = (Box) node.boxes.get(j - 1);
                several = several || box.left == prev.left && box.up == prev.up;
            }
            beb.setParents((BlockExtend) bebs.get(node.leftParent), (BlockExtend) bebs.get(node.upParent),
                    several && node.direction == Constants.TOP_TO_BOTTOM, several && node.direction == Constants.LEFT_TO_RIGHT);
            List sons = new ArrayList();
            for (int j = 0; j < node.leftChildren.size(); j++) {
                sons.add(bebs.get(node.leftChildren.get(j)));
            }
            for (int j = 0; j < node.upChildren.size(); j++) {
                if (!sons.contains(bebs.get(node.upChildren.get(j)))) {
                    sons.add(bebs.get(node.upChildren.get(j)));
                }
            }
            beb.setSons((BlockExtend[]) sons.toArray(new BlockExtend[sons.size()]));
            List boxes = new ArrayList();
            for (int j = 0; j < node.boxes.size(); j++) {
                Box box = (Box) node.boxes.get(j);
                if (!(box.result instanceof DefaultViewCellElement)) {
                    continue;
                }
                DefaultViewCellElement cell = (DefaultViewCellElement) box.result;
                AnalyCellElement left = box.left == null ? null : (AnalyCellElement) box.left.result;
                AnalyCellElement up = box.up == null ? null : (AnalyCellElement) box.up.result;
                ExecutorBE be = new ExecutorBE(boxes.size(), beb, cell, left, up);
                cell.setBE(be);
                boxes.add(be);
                if (left instanceof CellBoxElement) {
                    ((CellBoxElement) left).addSonBoxCE(cell);
                }
                if (up instanceof CellBoxElement && up != left) {
                    ((CellBoxElement) up).addSonBoxCE(cell);
                }
                for (int r = box.row; r <= box.lastRow && r < blocks.length; r++) {
                    for (int c = box.column; c <= box.lastColumn && c < blocks[r].length; c++) {
                        blocks[r][c] = beb;
                    }
                }
            }
            beb.setBoxes((AnalysisBase[]) boxes.toArray(new AnalysisBase[boxes.size()]));
        }
    }

    /**
     * The block of one template cell in an analysis result.
     */
    static class ExecutorBEB extends BlockExtend {
        private int column;
        private int row;
        private int direction;
        private AnalysisBase[] boxes = new AnalysisBase[0];

        ExecutorBEB(Node node) {
            this.column = node.cell.getColumn();
            this.row = node.cell.getRow();
            this.direction = node.direction;
            Object value = node.cell.getValue();
            if (value instanceof DSColumn) {
                DSColumn column = (DSColumn) value;
                this.colName4ADHOC = column.getColumnName();
                this.colIndex4ADHOC = String.valueOf(this.column);
                if (column.getGrouper() instanceof SummaryGrouper) {
                    this.colName4ADHOCGroupResult = column.getColumnName();
                } else {
                    this.colName4ADHOCGroup = column.getColumnName();
                }
            }
        }

        void setParents(BlockExtend left, BlockExtend up, boolean leadsRows, boolean leadsColumns) {
            this.leftParBEB = left;
            this.upParBEB = up;
            this.leftLeadBEB = leadsRows ? this : left == null ? null : left.getLeftLeadBEB();
            this.upLeadBEB = leadsColumns ? this : up == null ? null : up.getUpLeadBEB();
        }

        void setSons(BlockExtend[] sons) {
            this.sonBEBs = sons;
        }

        void setBoxes(AnalysisBase[] boxes) {
            this.boxes = boxes;
        }

        public int getColumnIndex() {
            return column;
        }

        public int getRowIndex() {
            return row;
        }

        protected int getExpandDirection() {
            return direction;
        }

        public AnalysisBase[] getSonBoxElement() {
            return boxes;
        }

        /**
         * A written block is read back as a block of the analysis sheet's own kind.
         */
        public void readXML(XMLableReader reader) {
        }
    }

    /**
     * A formula kept in an analysis result: sorting moves the result cells, so its statement names
     * the cells it refers to where they are now.
     */
    static class MovingResultFormula extends ResultFormula {
        private List references;

        MovingResultFormula(Formula formula, List references) {
            super(formula);
            this.references = references;
        }

        public String getTransferContent() {
            return Expander.transfer(getContent(), references);
        }
    }

    /**
     * One box of an analysis block: the result cell and the cells of its parents.
     */
    static class ExecutorBE extends AnalysisBase {
        private int index;
        private BlockExtend beb;
        private AnalyCellElement cell;
        private AnalyCellElement left;
        private AnalyCellElement up;

        ExecutorBE(int index, BlockExtend beb, AnalyCellElement cell, AnalyCellElement left, AnalyCellElement up) {
            this.index = index;
            this.beb = beb;
            this.cell = cell;
            this.left = left;
            this.up = up;
        }

        public Iterator getResultBoxIterator() {
            return Collections.singletonList(cell).iterator();
        }

        public int getResultBoxSize() {
            return 1;
        }

        protected int getBEIndex() {
            return index;
        }

        public BlockExtend getBEB() {
            return beb;
        }

        public NeighbourProvider getLeftNE() {
            return left;
        }

        public NeighbourProvider getUpNE() {
            return up;
        }
    }

    /**
     * One expanded instance of a template cell.
     */
    static class Box {
        Node node;
        Box left;
        Box up;
        Object value;
        /**
         * Data rows per data set name that this box and its children are limited to.
         */
        Map filters;
        int row = -1;
        int lastRow = -1;
        int column = -1;
        int lastColumn = -1;
        CellElement result;
        boolean evaluated;
        boolean evaluating;

        Box(Node node, Box left, Box up) {
            this.node = node;
            this.left = left;
            this.up = up;
        }

        /**
         * The boxes this one descends from, keyed by their template node, itself included.
         */
        Map ancestors() {
            Map map = new IdentityHashMap();
            collect(this, map);
            return map;
        }

        private static void collect(Box box, Map map) {
            if (box == null || map.containsKey(box.node)) {
                return;
            }
            map.put(box.node, box);
            collect(box.left, map);
            collect(box.up, map);
        }
    }

    /**
     * A template cell with its parent cells.
     */
    static class Node {
        TemplateCellElement cell;
        Node leftParent;
        Node upParent;
        List leftChildren = new ArrayList();
        List upChildren = new ArrayList();
        List boxes = new ArrayList();
        int direction;
        int[] span = null;
        int[] hspan = null;

        Node(TemplateCellElement cell) {
            this.cell = cell;
            CellExpandAttr attr = cell.getCellExpandAttr();
            this.direction = attr == null ? Constants.NONE : attr.getDirection();
        }

        int start(boolean vertical) {
            return vertical ? cell.getRow() : cell.getColumn();
        }

        int last(boolean vertical) {
            return vertical ? cell.getRow() + cell.getRowSpan() - 1 : cell.getColumn() + cell.getColumnSpan() - 1;
        }

        boolean expands(boolean vertical) {
            return direction == (vertical ? Constants.TOP_TO_BOTTOM : Constants.LEFT_TO_RIGHT);
        }

        Node parent(boolean vertical) {
            return vertical ? leftParent : upParent;
        }

        List children(boolean vertical) {
            return vertical ? leftChildren : upChildren;
        }

        /**
         * The rows (or columns) this cell covers with its children along the axis, inclusive.
         */
        int[] span(boolean vertical) {
            int[] s = vertical ? span : hspan;
            if (s != null) {
                return s;
            }
            s = new int[]{start(vertical), last(vertical)};
            List children = children(vertical);
            for (int i = 0; i < children.size(); i++) {
                int[] cs = ((Node) children.get(i)).span(vertical);
                s[0] = Math.min(s[0], cs[0]);
                s[1] = Math.max(s[1], cs[1]);
            }
            if (vertical) {
                span = s;
            } else {
                hspan = s;
            }
            return s;
        }

        public String toString() {
            return ColumnRow.valueOf(cell.getColumn(), cell.getRow()).toString();
        }
    }

    /**
     * The rows (or columns) laid out along one axis; each holds the template index it repeats,
     * and the boxes placed on them.
     */
    static class Layout {
        IntList template = new IntList();
        List boxes = new ArrayList();
        IntList starts = new IntList();
        IntList ends = new IntList();

        int size() {
            return template.size();
        }

        void place(Box box, int start, int end) {
            boxes.add(box);
            starts.add(start);
            ends.add(end);
        }
    }

    /**
     * The expansion of one template element case.
     */
    static class Expander {
        // A cell reference such as A1 or $AB$12, or a range of two such as A1:B3.
        private static final Pattern CELL_RANGE = Pattern.compile(
                "(?<![A-Za-z0-9_$!.:])(\\$?[A-Za-z]{1,3}\\$?[0-9]+)(?::(\\$?[A-Za-z]{1,3}\\$?[0-9]+))?(?![A-Za-z0-9_(:])");
        private ElementCase tpl;
        private Calculator calculator;
        private DataModelSource dataModelSource;
        private Map nodes = new HashMap(); // ColumnRow -> Node
        private List order = new ArrayList();
        private Map parentIndexV = new IdentityHashMap(); // Box -> (Node -> List)
        private Map parentIndexH = new IdentityHashMap();
        private Box currentBox;
        private CellNameSpace nameSpace = new CellNameSpace();
        private Builder builder;
        private SheetResolver sheetResolver;

        Expander(ElementCase tpl, Calculator calculator, DataModelSource dataModelSource) {
            this.tpl = tpl;
            this.calculator = calculator;
            this.dataModelSource = dataModelSource;
        }

        void setSheetResolver(SheetResolver sheetResolver) {
            this.sheetResolver = sheetResolver;
        }

        void execute(Builder builder) {
            this.builder = builder;
            buildNodes();
            calculator.pushNameSpace(nameSpace);
            try {
                for (int i = 0; i < order.size(); i++) {
                    expand((Node) order.get(i));
                }
                Layout rows = layoutRoot(true, tpl.getRowCount());
                Layout columns = layoutRoot(false, tpl.getColumnCount());
                builder.start(rows.size(), columns.size());
                builder.setMappings(rows.template.toArray(), columns.template.toArray());
                for (int i = 0; i < rows.size(); i++) {
                    builder.setRowHeight(i, rows.template.get(i));
                }
                for (int i = 0; i < columns.size(); i++) {
                    builder.setColumnWidth(i, columns.template.get(i));
                }
                applyPlacement(rows, true);
                applyPlacement(columns, false);
                createCells(builder);
                builder.finish(order);
            } finally {
                calculator.removeNameSpace(nameSpace);
            }
        }

        // ---------- the cell tree ----------

        private void buildNodes() {
            Iterator it = tpl.cellIterator();
            while (it.hasNext()) {
                TemplateCellElement cell = (TemplateCellElement) it.next();
                nodes.put(ColumnRow.valueOf(cell.getColumn(), cell.getRow()), new Node(cell));
            }
            Iterator nit = nodes.values().iterator();
            while (nit.hasNext()) {
                Node node = (Node) nit.next();
                CellExpandAttr attr = node.cell.getCellExpandAttr();
                if (attr == null) {
                    continue;
                }
                node.leftParent = findNode(attr.getLeftParentColumnRow(), node);
                node.upParent = findNode(attr.getUpParentColumnRow(), node);
                if (node.leftParent != null) {
                    node.leftParent.leftChildren.add(node);
                }
                if (node.upParent != null) {
                    node.upParent.upChildren.add(node);
                }
            }
            List sorted = new ArrayList(nodes.values());
            Collections.sort(sorted, new Comparator() {
                public int compare(Object o1, Object o2) {
                    TemplateCellElement c1 = ((Node) o1).cell;
                    TemplateCellElement c2 = ((Node) o2).cell;
                    return c1.getRow() != c2.getRow() ? c1.getRow() - c2.getRow() : c1.getColumn() - c2.getColumn();
                }
            });
            Set done = new HashSet();
            for (int i = 0; i < sorted.size(); i++) {
                addInOrder((Node) sorted.get(i), done, new ArrayList());
            }
        }

        private Node findNode(ColumnRow cr, Node self) {
            if (cr == null || cr.getColumn() < 0 || cr.getRow() < 0) {
                return null;
            }
            CellElement ce = tpl.getCellElement(cr.getColumn(), cr.getRow());
            if (ce == null) {
                return null;
            }
            Node node = (Node) nodes.get(ColumnRow.valueOf(ce.getColumn(), ce.getRow()));
            return node == self ? null : node;
        }

        /**
         * Parents come before their children; a parent chain that loops is a death cycle.
         */
        private void addInOrder(Node node, Set done, List chain) {
            if (node == null || done.contains(node)) {
                return;
            }
            if (chain.contains(node)) {
                chain.add(node);
                throw new com.fr.base.DeathCycleException("Death cycle exists when calculate parent: " + chain);
            }
            chain.add(node);
            addInOrder(node.leftParent, done, chain);
            addInOrder(node.upParent, done, chain);
            chain.remove(node);
            done.add(node);
            order.add(node);
        }

        // ---------- expansion ----------

        private void expand(Node node) {
            List lefts = node.leftParent == null ? Collections.singletonList(null) : node.leftParent.boxes;
            List ups = node.upParent == null ? Collections.singletonList(null) : node.upParent.boxes;
            for (int i = 0; i < lefts.size(); i++) {
                Box left = (Box) lefts.get(i);
                for (int j = 0; j < ups.size(); j++) {
                    Box up = (Box) ups.get(j);
                    if (compatible(left, up)) {
                        expand(node, left, up);
                    }
                }
            }
        }

        private void expand(Node node, Box left, Box up) {
            Map filters = mergeFilters(left, up);
            Object value = node.cell.getValue();
            Box probe = new Box(node, left, up);
            probe.filters = filters;
            Box old = currentBox;
            currentBox = probe;
            calculator.setAttribute(ColumnRow.class, ColumnRow.valueOf(node.cell.getColumn(), node.cell.getRow()));
            try {
                if (value instanceof DSColumn) {
                    expandColumn(node, left, up, filters, (DSColumn) value);
                } else if (value instanceof Formula && node.direction != Constants.NONE
                        && (!node.leftChildren.isEmpty() || !node.upChildren.isEmpty())) {
                    // A formula that leads other cells is computed now; an array result expands.
                    Object result = evalFormula((Formula) value);
                    if (result instanceof FArray) {
                        FArray array = (FArray) result;
                        for (int i = 0; i < array.length(); i++) {
                            addBox(node, left, up, filters, array.elementAt(i));
                        }
                        if (array.length() == 0) {
                            addBox(node, left, up, filters, null);
                        }
                    } else {
                        // Any other result is computed again once every cell is expanded.
                        addBox(node, left, up, filters, value);
                    }
                } else {
                    addBox(node, left, up, filters, value);
                }
            } finally {
                currentBox = old;
            }
        }

        private void expandColumn(Node node, Box left, Box up, Map filters, DSColumn column) {
            String dsName = column.getDSName();
            DataModel dm = dataModelSource.dataModelFor(column);
            if (dm == null) {
                FRContext.getLogger().error("The table data " + dsName + " of cell " + node + " is not found.");
                addBox(node, left, up, withRows(filters, dsName, new int[0]), null);
                return;
            }
            int columnIndex = column.getColumn() == null ? -1 : column.getColumn().getColumnIndex(dm, calculator);
            int[] rows = filters == null ? null : (int[]) filters.get(dsName);
            Group[] groups = column.dealwith_condition_group_sort_select_result(dm, columnIndex, rows, calculator);
            if (groups == null) {
                groups = new Group[0];
            }
            if (node.direction == Constants.TOP_TO_BOTTOM || node.direction == Constants.LEFT_TO_RIGHT) {
                if (groups.length == 0) {
                    addBox(node, left, up, withRows(filters, dsName, new int[0]), null);
                }
                for (int i = 0; i < groups.length; i++) {
                    addBox(node, left, up, withRows(filters, dsName, groups[i].getArray()), groups[i].getValue());
                }
            } else {
                // Not expanding: the values of all groups stay in the one cell.
                Object value;
                IntList all = new IntList();
                for (int i = 0; i < groups.length; i++) {
                    int[] a = groups[i].getArray();
                    for (int k = 0; a != null && k < a.length; k++) {
                        all.add(a[k]);
                    }
                }
                if (groups.length == 0) {
                    value = null;
                } else if (groups.length == 1) {
                    value = groups[0].getValue();
                } else {
                    Object[] values = new Object[groups.length];
                    for (int i = 0; i < groups.length; i++) {
                        values[i] = groups[i].getValue();
                    }
                    value = new FArray(values);
                }
                addBox(node, left, up, withRows(filters, dsName, all.toArray()), value);
            }
        }

        private Box addBox(Node node, Box left, Box up, Map filters, Object value) {
            Box box = new Box(node, left, up);
            box.filters = filters;
            box.value = value;
            node.boxes.add(box);
            index(parentIndexV, left, box);
            index(parentIndexH, up, box);
            return box;
        }

        private static void index(Map index, Box parent, Box box) {
            Map byNode = (Map) index.get(parent);
            if (byNode == null) {
                byNode = new IdentityHashMap();
                index.put(parent, byNode);
            }
            List list = (List) byNode.get(box.node);
            if (list == null) {
                list = new ArrayList();
                byNode.put(box.node, list);
            }
            list.add(box);
        }

        private static Map withRows(Map filters, String dsName, int[] rows) {
            Map map = filters == null ? new HashMap() : new HashMap(filters);
            map.put(dsName, rows);
            return map;
        }

        /**
         * The data rows of both parents; where both limit the same data set, only the rows in both
         * remain.
         */
        private static Map mergeFilters(Box left, Box up) {
            Map lf = left == null ? null : left.filters;
            Map uf = up == null ? null : up.filters;
            if (lf == null) {
                return uf;
            }
            if (uf == null) {
                return lf;
            }
            Map map = new HashMap(lf);
            Iterator it = uf.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                int[] u = (int[]) uf.get(key);
                int[] l = (int[]) map.get(key);
                map.put(key, l == null ? u : intersect(l, u));
            }
            return map;
        }

        private static int[] intersect(int[] a, int[] b) {
            Set set = new HashSet();
            for (int i = 0; i < b.length; i++) {
                set.add(new Integer(b[i]));
            }
            IntList list = new IntList();
            for (int i = 0; i < a.length; i++) {
                if (set.contains(new Integer(a[i]))) {
                    list.add(a[i]);
                }
            }
            return list.toArray();
        }

        /**
         * Two boxes can meet when every template cell both descend from is the same instance.
         */
        private static boolean compatible(Box a, Box b) {
            if (a == null || b == null) {
                return true;
            }
            return compatible(a.ancestors(), b);
        }

        private static boolean compatible(Map am, Box b) {
            Map bm = b.ancestors();
            Iterator it = bm.keySet().iterator();
            while (it.hasNext()) {
                Object node = it.next();
                Object other = am.get(node);
                if (other != null && other != bm.get(node)) {
                    return false;
                }
            }
            return true;
        }

        // ---------- layout ----------

        private Layout layoutRoot(boolean vertical, int count) {
            Layout layout = new Layout();
            List roots = new ArrayList();
            for (int i = 0; i < order.size(); i++) {
                Node node = (Node) order.get(i);
                if (node.parent(vertical) == null) {
                    roots.add(node);
                }
            }
            int last = count - 1;
            for (int i = 0; i < roots.size(); i++) {
                last = Math.max(last, ((Node) roots.get(i)).span(vertical)[1]);
            }
            layoutRegion(null, roots, 0, last, vertical, layout);
            return layout;
        }

        /**
         * Lays out the template range [from, to] under the parent box: the child cells are grouped
         * into bands of overlapping spans; a band repeats once for each instance of its expanding
         * cells, the other rows appear once.
         */
        private void layoutRegion(Box parent, List childNodes, int from, int to, boolean vertical, Layout out) {
            List bands = bands(childNodes, vertical);
            int t = from;
            for (int b = 0; b < bands.size(); b++) {
                List band = (List) bands.get(b);
                int[] range = bandRange(band, vertical);
                for (; t < range[0]; t++) {
                    out.template.add(t);
                }
                layoutBand(parent, band, range, vertical, out);
                t = Math.max(t, range[1] + 1);
            }
            for (; t <= to; t++) {
                out.template.add(t);
            }
        }

        /**
         * A band is laid out as the rows before its expanding cells once, then the rows of the
         * expanding cells once for each instance, then the rows after them once. Cells that do not
         * expand along the axis, or expanded into one instance only, are laid out in the first
         * repetition and stretch over the others.
         */
        private void layoutBand(Box parent, List band, int[] range, boolean vertical, Layout out) {
            Map index = vertical ? parentIndexV : parentIndexH;
            Map byNode = (Map) index.get(parent);
            // The boxes of a node under this parent, grouped by their parent on the other axis:
            // boxes of one group follow each other along this axis, groups lie side by side.
            Map groupsByNode = new IdentityHashMap();
            int reps = 1;
            int repeatFrom = Integer.MAX_VALUE;
            int repeatTo = Integer.MIN_VALUE;
            for (int i = 0; i < band.size(); i++) {
                Node node = (Node) band.get(i);
                List boxes = byNode == null ? null : (List) byNode.get(node);
                if (boxes == null) {
                    continue;
                }
                Map groups = new LinkedHashMap();
                int longest = 0;
                for (int j = 0; j < boxes.size(); j++) {
                    Box box = (Box) boxes.get(j);
                    Box other = vertical ? box.up : box.left;
                    List group = (List) groups.get(other);
                    if (group == null) {
                        group = new ArrayList();
                        groups.put(other, group);
                    }
                    group.add(box);
                    longest = Math.max(longest, group.size());
                }
                groupsByNode.put(node, groups);
                if (node.expands(vertical) && longest > 1) {
                    reps = Math.max(reps, longest);
                    int[] s = node.span(vertical);
                    repeatFrom = Math.min(repeatFrom, s[0]);
                    repeatTo = Math.max(repeatTo, s[1]);
                }
            }
            if (repeatFrom > repeatTo) {
                repeatFrom = range[0];
                repeatTo = range[1];
            }
            List fixed = new ArrayList();
            List[] repeated = new List[reps];
            List stretched = new ArrayList();
            for (int k = 0; k < reps; k++) {
                repeated[k] = new ArrayList();
            }
            for (int i = 0; i < band.size(); i++) {
                Node node = (Node) band.get(i);
                Map groups = (Map) groupsByNode.get(node);
                if (groups == null) {
                    continue;
                }
                int[] s = node.span(vertical);
                boolean repeats = node.expands(vertical) && s[0] >= repeatFrom && s[1] <= repeatTo && reps > 1;
                Iterator it = groups.values().iterator();
                while (it.hasNext()) {
                    List group = (List) it.next();
                    for (int j = 0; j < group.size(); j++) {
                        Layout sub = layoutBox((Box) group.get(j), vertical);
                        if (repeats) {
                            repeated[j].add(sub);
                        } else {
                            fixed.add(sub);
                            if (reps > 1) {
                                stretched.add(group.get(j));
                            }
                        }
                    }
                }
            }
            int bandStart = out.size();
            Map maps = new IdentityHashMap();
            List all = new ArrayList(fixed);
            emitSegment(fixed, range[0], repeatFrom - 1, out, maps);
            for (int k = 0; k < reps; k++) {
                List subs = new ArrayList(repeated[k]);
                if (k == 0) {
                    subs.addAll(fixed);
                }
                all.addAll(repeated[k]);
                emitSegment(subs, repeatFrom, repeatTo, out, maps);
            }
            emitSegment(fixed, repeatTo + 1, range[1], out, maps);
            for (int i = 0; i < all.size(); i++) {
                Layout sub = (Layout) all.get(i);
                int[][] map = (int[][]) maps.get(sub);
                for (int b = 0; b < sub.boxes.size(); b++) {
                    out.place((Box) sub.boxes.get(b), map[0][sub.starts.get(b)], map[1][sub.ends.get(b)]);
                }
            }
            int bandEnd = out.size() - 1;
            for (int i = 0; i < stretched.size(); i++) {
                Box box = (Box) stretched.get(i);
                for (int p = out.boxes.size() - 1; p >= 0; p--) {
                    if (out.boxes.get(p) == box) {
                        int end = out.ends.get(p);
                        for (int r = bandEnd; r > end && r >= bandStart; r--) {
                            int t = out.template.get(r);
                            if (t <= box.node.last(vertical) && t >= box.node.start(vertical)) {
                                end = r;
                                break;
                            }
                        }
                        out.ends.set(p, end);
                        break;
                    }
                }
            }
        }

        /**
         * Emits the template range [from, to] once: each index appears as often as in the layout
         * that repeats it most. The rows of the layouts in the range are mapped to the emitted rows;
         * a row that is the last copy of its index maps its end to the last emitted copy, so a box
         * ending there stretches.
         */
        private void emitSegment(List subs, int from, int to, Layout out, Map maps) {
            if (to < from) {
                return;
            }
            int n = to - from + 1;
            int[] counts = new int[n];
            Arrays.fill(counts, 1);
            for (int i = 0; i < subs.size(); i++) {
                Layout sub = (Layout) subs.get(i);
                int[] c = new int[n];
                for (int r = 0; r < sub.size(); r++) {
                    int t = sub.template.get(r) - from;
                    if (t >= 0 && t < n) {
                        c[t]++;
                    }
                }
                for (int t = 0; t < n; t++) {
                    counts[t] = Math.max(counts[t], c[t]);
                }
            }
            int[] positions = new int[n];
            int p = out.size();
            for (int t = 0; t < n; t++) {
                positions[t] = p;
                for (int c = 0; c < counts[t]; c++) {
                    out.template.add(from + t);
                }
                p += counts[t];
            }
            for (int i = 0; i < subs.size(); i++) {
                Layout sub = (Layout) subs.get(i);
                int[][] map = (int[][]) maps.get(sub);
                if (map == null) {
                    map = new int[2][sub.size()];
                    maps.put(sub, map);
                }
                int[] seen = new int[n];
                int[] total = new int[n];
                for (int r = 0; r < sub.size(); r++) {
                    int t = sub.template.get(r) - from;
                    if (t >= 0 && t < n) {
                        total[t]++;
                    }
                }
                for (int r = 0; r < sub.size(); r++) {
                    int t = sub.template.get(r) - from;
                    if (t < 0 || t >= n) {
                        continue;
                    }
                    map[0][r] = positions[t] + seen[t];
                    seen[t]++;
                    map[1][r] = seen[t] == total[t] ? positions[t] + counts[t] - 1 : map[0][r];
                }
            }
        }

        /**
         * The layout of a box's own span: its children laid out, and the box itself over the
         * rows its template cell covers.
         */
        private Layout layoutBox(Box box, boolean vertical) {
            Layout layout = new Layout();
            int[] span = box.node.span(vertical);
            layoutRegion(box, box.node.children(vertical), span[0], span[1], vertical, layout);
            int first = -1;
            int last = -1;
            int s = box.node.start(vertical);
            int e = box.node.last(vertical);
            for (int i = 0; i < layout.size(); i++) {
                int t = layout.template.get(i);
                if (t >= s && t <= e) {
                    if (first < 0) {
                        first = i;
                    }
                    last = i;
                }
            }
            if (first >= 0) {
                layout.place(box, first, last);
            }
            return layout;
        }

        private List bands(List childNodes, boolean vertical) {
            List sorted = new ArrayList(childNodes);
            final boolean v = vertical;
            Collections.sort(sorted, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return ((Node) o1).span(v)[0] - ((Node) o2).span(v)[0];
                }
            });
            List bands = new ArrayList();
            List band = null;
            int end = Integer.MIN_VALUE;
            for (int i = 0; i < sorted.size(); i++) {
                Node node = (Node) sorted.get(i);
                int[] s = node.span(vertical);
                if (band == null || s[0] > end) {
                    band = new ArrayList();
                    bands.add(band);
                    end = s[1];
                } else {
                    end = Math.max(end, s[1]);
                }
                band.add(node);
            }
            return bands;
        }

        private static int[] bandRange(List band, boolean vertical) {
            int[] range = new int[]{Integer.MAX_VALUE, Integer.MIN_VALUE};
            for (int i = 0; i < band.size(); i++) {
                int[] s = ((Node) band.get(i)).span(vertical);
                range[0] = Math.min(range[0], s[0]);
                range[1] = Math.max(range[1], s[1]);
            }
            return range;
        }

        private void applyPlacement(Layout layout, boolean vertical) {
            for (int i = 0; i < layout.boxes.size(); i++) {
                Box box = (Box) layout.boxes.get(i);
                if (vertical) {
                    box.row = layout.starts.get(i);
                    box.lastRow = layout.ends.get(i);
                } else {
                    box.column = layout.starts.get(i);
                    box.lastColumn = layout.ends.get(i);
                }
            }
        }

        // ---------- result cells ----------

        private void createCells(Builder builder) {
            List boxes = new ArrayList();
            for (int i = 0; i < order.size(); i++) {
                Node node = (Node) order.get(i);
                for (int j = 0; j < node.boxes.size(); j++) {
                    Box box = (Box) node.boxes.get(j);
                    if (box.row < 0 || box.column < 0) {
                        continue;
                    }
                    box.result = builder.createCell(node.cell, box.column, box.row,
                            box.lastColumn - box.column + 1, box.lastRow - box.row + 1, null);
                    boxes.add(box);
                }
            }
            Report report = builder.getReport();
            Object oldReport = calculator.getAttribute(Report.class);
            for (int i = 0; i < boxes.size(); i++) {
                Box box = (Box) boxes.get(i);
                box.result.setValue(valueOf(box));
            }
            calculator.setAttribute(Report.class, report);
            // A highlight acting on a whole row or column finds every cell of it in the result.
            calculator.setAttribute(ElementCase.class, report);
            for (int i = 0; i < boxes.size(); i++) {
                Box box = (Box) boxes.get(i);
                builder.addCell(box.result);
                builder.instanceAdded(box.node.cell, box.result);
            }
            for (int i = 0; i < boxes.size(); i++) {
                decorate((Box) boxes.get(i));
            }
            if (oldReport != null) {
                calculator.setAttribute(Report.class, oldReport);
            }
        }

        /**
         * Present, highlights and hyperlinks of the template cell, computed in the place of the box.
         */
        private void decorate(Box box) {
            TemplateCellElement tpl = box.node.cell;
            Box old = currentBox;
            currentBox = box;
            calculator.setAttribute(ColumnRow.class, ColumnRow.valueOf(box.column, box.row));
            try {
                CellElement cell = box.result;
                if (cell.getValue() instanceof ChartCollection) {
                    // A chart is drawn with its data, at the size of its template cell.
                    int width = 0, height = 0;
                    for (int c = tpl.getColumn(); c < tpl.getColumn() + tpl.getColumnSpan(); c++) {
                        width += Expander.this.tpl.getColumnWidth(c).toPixI(96);
                    }
                    for (int r = tpl.getRow(); r < tpl.getRow() + tpl.getRowSpan(); r++) {
                        height += Expander.this.tpl.getRowHeight(r).toPixI(96);
                    }
                    cell.setValue(chartPainter((ChartCollection) cell.getValue(), calculator, width, height,
                            "Cells__" + ColumnRow.valueOf(tpl.getColumn(), tpl.getRow()) + "__" + ColumnRow.valueOf(box.column, box.row)));
                }
                if (tpl.getPresent() != null) {
                    Object value = cell.getValue();
                    if (value instanceof Formula) {
                        value = ((Formula) value).getResult();
                    }
                    Object presented = tpl.getPresent().present(value, calculator);
                    if (cell instanceof PresentValueElem) {
                        // A write cell keeps its value to submit and shows the presented one.
                        ((PresentValueElem) cell).setPresentValue(presented);
                    } else {
                        cell.setValue(presented);
                    }
                }
                if (tpl.getNameHyperlinkGroup() != null) {
                    try {
                        cell.setNameHyperlinkGroup((NameJavaScriptGroup) tpl.getNameHyperlinkGroup().clone());
                    } catch (CloneNotSupportedException e) {
                        FRContext.getLogger().error(e.getMessage(), e);
                    }
                }
                // The hyperlink parameters, and the listeners and dependences of an editable
                // widget, are computed at the cell's place.
                boolean widget = cell instanceof WidgetAttrElem && ((WidgetAttrElem) cell).getWidget() != null;
                CellScriptRunner.runCellScripts(cell, calculator, widget, widget);
                HighlightGroup highlights = tpl.getHighlightGroup();
                if (highlights != null) {
                    highlights.execute(cell, calculator);
                }
            } finally {
                currentBox = old;
            }
        }

        /**
         * The value of a box; a formula is computed once, in the place of the box. A formula kept
         * in the result stays a result formula holding its result.
         */
        private Object valueOf(Box box) {
            Object value = box.value;
            if (!(value instanceof Formula) || box.evaluated) {
                return value instanceof DSColumn ? null : value;
            }
            if (box.evaluating) {
                throw new com.fr.base.DeathCycleException("Death cycle exists when calculate cells: " + box.node);
            }
            Formula formula = (Formula) value;
            box.evaluating = true;
            Box old = currentBox;
            currentBox = box;
            Object oldCR = calculator.getAttribute(ColumnRow.class);
            // The formula runs at the box's place in the result, or at its template cell before
            // the boxes are placed.
            calculator.setAttribute(ColumnRow.class, box.row >= 0 && box.column >= 0
                    ? ColumnRow.valueOf(box.column, box.row)
                    : ColumnRow.valueOf(box.node.cell.getColumn(), box.node.cell.getRow()));
            try {
                Object result = evalFormula(formula);
                if (formula.isReserveInResult() || formula.isReserveOnWriteOrAnaly()
                        || (builder != null && builder.keepFormulas())) {
                    List references = references(box, formula.getContent());
                    // Sorting an analysis result moves its cells, so there the statement follows them.
                    ResultFormula rf = builder != null && builder.getReport() instanceof AnalysisRWorkSheet
                            ? new MovingResultFormula(formula, references) : new ResultFormula(formula);
                    rf.setResult(result);
                    rf.setTransferContent(transfer(formula.getContent(), references));
                    box.value = rf;
                } else {
                    box.value = result;
                }
            } finally {
                box.evaluating = false;
                box.evaluated = true;
                currentBox = old;
                if (oldCR != null) {
                    calculator.setAttribute(ColumnRow.class, oldCR);
                }
            }
            return box.value;
        }

        private Object evalFormula(Formula formula) {
            String content = formula.getContent();
            if (content != null && content.startsWith("=")) {
                content = content.substring(1);
            }
            try {
                return calculator.evalValue(content);
            } catch (UtilEvalError e) {
                FRContext.getLogger().error(e.getMessage() + "\n formula: " + formula.getContent(), e);
                // A name nothing resolves spoils its own cell only.
                return e.getCause() instanceof InterpreterError ? Primitive.ERROR_NAME : Primitive.ERROR_VALUE;
            }
        }

        /**
         * The result cells that each cell reference of the formula statement names, in their order:
         * a template cell stands for its placed instances related to the box.
         */
        private List references(Box box, String content) {
            List references = new ArrayList();
            if (content == null) {
                return references;
            }
            Box old = currentBox;
            currentBox = box;
            try {
                Matcher m = CELL_RANGE.matcher(content);
                while (m.find()) {
                    if (insideQuotes(content, m.start())) {
                        continue;
                    }
                    ColumnRow from = ColumnRow.valueOf(m.group(1));
                    ColumnRow to = m.group(2) == null ? from : ColumnRow.valueOf(m.group(2));
                    List cells = new ArrayList();
                    for (int r = Math.min(from.getRow(), to.getRow()); r <= Math.max(from.getRow(), to.getRow()); r++) {
                        for (int c = Math.min(from.getColumn(), to.getColumn()); c <= Math.max(from.getColumn(), to.getColumn()); c++) {
                            Node node = (Node) nodes.get(ColumnRow.valueOf(c, r));
                            List boxes = node == null ? Collections.EMPTY_LIST : relatedBoxes(node);
                            for (int i = 0; i < boxes.size(); i++) {
                                Box b = (Box) boxes.get(i);
                                if (b.result != null) {
                                    cells.add(b.result);
                                }
                            }
                        }
                    }
                    references.add(cells);
                }
                return references;
            } finally {
                currentBox = old;
            }
        }

        /**
         * The formula statement moved to the result: each cell reference is replaced by the result
         * cells it names, where they are, one cell by its name, cells in one row or column in a
         * line by their range, others listed.
         */
        static String transfer(String content, List references) {
            if (content == null) {
                return null;
            }
            Matcher m = CELL_RANGE.matcher(content);
            StringBuffer sb = new StringBuffer();
            int i = 0;
            while (m.find()) {
                String name = insideQuotes(content, m.start()) ? m.group() : names((List) references.get(i++), m.group());
                m.appendReplacement(sb, Matcher.quoteReplacement(name));
            }
            m.appendTail(sb);
            return sb.toString();
        }

        private static boolean insideQuotes(String content, int end) {
            int quotes = 0;
            for (int i = 0; i < end; i++) {
                if (content.charAt(i) == '"') {
                    quotes++;
                }
            }
            return quotes % 2 == 1;
        }

        private static String names(List placed, String original) {
            if (placed.isEmpty()) {
                return original;
            }
            CellElement first = (CellElement) placed.get(0);
            String firstName = ColumnRow.valueOf(first.getColumn(), first.getRow()).toString();
            if (placed.size() == 1) {
                return firstName;
            }
            boolean sameColumn = true;
            boolean sameRow = true;
            for (int i = 1; i < placed.size(); i++) {
                CellElement b = (CellElement) placed.get(i);
                CellElement prev = (CellElement) placed.get(i - 1);
                sameColumn = sameColumn && b.getColumn() == first.getColumn() && b.getRow() == prev.getRow() + prev.getRowSpan();
                sameRow = sameRow && b.getRow() == first.getRow() && b.getColumn() == prev.getColumn() + prev.getColumnSpan();
            }
            CellElement last = (CellElement) placed.get(placed.size() - 1);
            if (sameColumn || sameRow) {
                return firstName + ":" + ColumnRow.valueOf(last.getColumn(), last.getRow()).toString();
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < placed.size(); i++) {
                CellElement b = (CellElement) placed.get(i);
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(ColumnRow.valueOf(b.getColumn(), b.getRow()).toString());
            }
            return sb.toString();
        }

        /**
         * The instances of a template cell as seen from the current box: the ancestor instance when
         * the cell leads the current one, otherwise every instance that shares the current box's
         * ancestors.
         */
        private List relatedBoxes(Node node) {
            List list = new ArrayList();
            Box cur = currentBox;
            if (cur != null) {
                Object ancestor = cur.ancestors().get(node);
                if (ancestor != null && ancestor != cur) {
                    list.add(ancestor);
                    return list;
                }
            }
            Map curAncestors = cur == null ? null : cur.ancestors();
            for (int i = 0; i < node.boxes.size(); i++) {
                Box box = (Box) node.boxes.get(i);
                if (box == cur) {
                    continue;
                }
                if (cur == null || compatible(curAncestors, box)) {
                    list.add(box);
                }
            }
            return list;
        }

        /**
         * The values of a template cell as seen from the current box: the value of the ancestor
         * instance when the cell leads the current one, otherwise those of every instance that
         * shares the current box's ancestors.
         */
        private List valuesOf(Node node) {
            List boxes = relatedBoxes(node);
            List list = new ArrayList();
            for (int i = 0; i < boxes.size(); i++) {
                list.add(resultValue((Box) boxes.get(i)));
            }
            return list;
        }

        private Object resultValue(Box box) {
            Object value = valueOf(box);
            if (value instanceof Formula) {
                value = ((Formula) value).getResult();
            }
            return value;
        }

        private Object rangeValue(int column, int row, int width, int height) {
            List values = new ArrayList();
            for (int r = row; r < row + height; r++) {
                for (int c = column; c < column + width; c++) {
                    Node node = (Node) nodes.get(ColumnRow.valueOf(c, r));
                    if (node != null) {
                        values.addAll(valuesOf(node));
                    }
                }
            }
            return SimpleColumnRowNameSpace.pack(values);
        }

        /**
         * Resolves cell references of the template to the values of the expanded cells.
         */
        private class CellNameSpace extends AbstractNameSpace {
            public Object getVariable(Object name, Calculator cal) {
                if (name instanceof ColumnRowRange) {
                    int[] rect = RangeUtils.getRangeBounds((ColumnRowRange) name);
                    if (rect[0] == Integer.MAX_VALUE) {
                        return null;
                    }
                    return rangeValue(rect[0], rect[1], rect[2], rect[3]);
                } else if (name instanceof ColumnRow) {
                    ColumnRow cr = (ColumnRow) name;
                    return rangeValue(cr.getColumn(), cr.getRow(), 1, 1);
                } else if (name instanceof SheetIntervalLiteral && sheetResolver != null) {
                    return sheetResolver.resolve((SheetIntervalLiteral) name);
                }
                return null;
            }
        }
    }
}
