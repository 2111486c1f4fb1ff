/*
 * The report page on a phone, whose script (tpl_script_mobile_without_toolbar.js) has no toolbar:
 * _g() when panelConfig.type is page is the content pane with a bar under the content, whose
 * Previous and Next buttons go through the pages (gotoPage) up to reportTotalPage, and the number
 * of the page shown.
 */
FR.panes.page = FR.extend(FR.ContentPane, {
    init: function () {
        this.previous = FR.createWidget({type: 'button', text: 'Previous'}).on('click', this.clickToPreviousPage, this);
        this.pageNumber = FR.createWidget({type: 'label'});
        this.next = FR.createWidget({type: 'button', text: 'Next'}).on('click', this.clickToNextPage, this);
        this.on('afterload', this.showPageNumber);
        FR.ContentPane.prototype.init.call(this);
        $('<div class="fr-mobile-pager"/>').append(this.previous.element, this.pageNumber.element, this.next.element).insertAfter(this.container);
    },

    showPageNumber: function () {
        this.pageNumber.setValue(this.currentPageIndex + ' / ' + this.reportTotalPage);
        this.previous.setEnable(this.currentPageIndex > 1);
        this.next.setEnable(this.currentPageIndex < this.reportTotalPage);
    }
});
