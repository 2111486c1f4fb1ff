/*
 * The start of a report page: _g() is its content pane (the page's scripts name it before the
 * page is loaded); when the page is there the pane shows its toolbars, parameter pane and content.
 */
window._g = function () {
    return FR.contentPane || (FR.contentPane = new (FR.panes[(window.panelConfig || {}).type] || FR.ContentPane)());
};

/**
 * The pane classes of the pages whose panelConfig type needs its own (write: FR.WritePane).
 */
FR.panes = {};

$(function () {
    if (window.sessionID && $('#content-container').length) {
        _g().init();
    }
});
