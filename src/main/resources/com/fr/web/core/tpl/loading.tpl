<div class="fr-loading" data-rtype="${rtype}">
<script type="text/javascript">
var sheets = ${sheets};
var parameterPane = [${param}][0] || null;
var browserBackground = [${browserbg}][0] || null;
var singleSheet = "${__singlesheet__}";
var singleSheetIndex = "${reportIndex}";
${rtype_js}
</script>
</div>
