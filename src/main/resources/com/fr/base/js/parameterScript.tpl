$.ajax({url: "${url}", type: "POST", data: ${data}, complete: ${complete}});
