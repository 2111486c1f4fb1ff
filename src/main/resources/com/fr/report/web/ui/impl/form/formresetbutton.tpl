this.options.form.reset();
