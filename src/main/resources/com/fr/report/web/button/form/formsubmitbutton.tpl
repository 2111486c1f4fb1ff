this.options.form.submit();
this.enable();
