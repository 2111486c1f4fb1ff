var sessionID = "${sessionID}";
var showParameterPane = ${__pi__};
var panelConfig = ${panel_config};
var toolbarConfig = ${toolbar_conf};
