${initContent}
$.ajax({url: "${url}", type: "POST", async: ${async}, data: FR.encodeData(${data}), dataType: "${dataType}" == "auto" ? null : "${dataType}", complete: ${complete}});
